/*
 * Draws a square color picker: a hue-and-saturation disc in the middle, a ring around it whose
 * left half shows the chosen color and whose right half is a brightness scale, and a triangle
 * marking the brightness. onSizeChanged derives every radius from the width, renders the disc into
 * a bitmap and builds the ring paths and gradient rotation, so it must run before onDraw.
 * onTouchEvent writes touches into the shared hsv array and invalidates; onDraw reads hsv to place
 * the selector circle, indicator line and triangle. The hsv array is kept across recreation
 * through the saved-state bundle.
 */
package com.valrevan.amazing.photo.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {
    // Margin is width of color ring
    private int margin;
    
    // Define margins
    private int outerGap;
    /**
     * Radii are measured from the view center. onSizeChanged sets outerRadius > innerRadius >
     * wheelRadius, with the ring between the first two and the disc inside the last.
     */
    private int outerRadius;
    
    private int innerGap;
    private int innerRadius;
    
    private int wheelRadius;
    /**
     * Length of the brightness triangle outward from the ring. onDraw skips the triangle when this
     * is 0, which happens for widths under 25 pixels, since 24 * 4 / 100 is 0 in integer math.
     */
    private int triangleSize;


    // RectF for ring and selection circle bounds
    private RectF outerBounds;
    private RectF innerBounds;
    /**
     * Reused on every draw to hold the selector oval.
     */
    private RectF selectorBounds;

    // For ring
    private Path leftHalfRing;
    private Path rightHalfRing;

    // Triangle representing the brightness selector
    private Path trianglePath;


    // Currently selected color as HSV
    private float[] hsv = new float[] { 0.f, 0.f, 1.f };

    // Paints
    private Paint selectorPaint;
    private Paint indicatorPaint;
    private Paint trianglePaint;
    
    private Paint gradientPaint;
    private Paint colorPaint;
    private Paint wheelPaint;

    private Bitmap wheelBitmap;
    /**
     * Turns the value gradient so it starts at the top of the ring. onSizeChanged creates it
     * around the view center.
     */
    private Matrix rotationMatrix;

    // Sizes in percent
    private final int smallSize = 2;
    /**
     * Percentages of the view width used by onSizeChanged: 2 for the outer gap, 5 for the gap
     * between disc and ring, 10 for the ring width and 4 for the triangle.
     */
    private final int mediumSize = 5;
    private final int largeSize = 10;
    private final int tinySize = 4; 


    public ColorPicker(Context context) {
        super(context);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * All constructors call this, so the paints, paths and bounds exist before the first
     * onSizeChanged fills them in. colorPaint keeps the default fill style.
     */
    private void initPaints() {

        selectorPaint = new Paint();
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(2);
        selectorPaint.setARGB(128, 0, 0, 0);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(2);

        trianglePaint = new Paint( );
        
        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);
        
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);

        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        
        leftHalfRing = new Path();
        rightHalfRing = new Path();
        trianglePath = new Path();

        outerBounds = new RectF();
        innerBounds = new RectF();
        selectorBounds = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the two spec sizes for both sides, so the view is square and
        // onSizeChanged can work from the width alone.
        final int maxSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(maxSize, maxSize);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        
        // Needs wheelBitmap from onSizeChanged. The bitmap is wheelRadius * 2 on a side, so this
        // offset centers it.
        canvas.drawBitmap(wheelBitmap, centerX - wheelRadius, centerY - wheelRadius, null);

        // Draw the left half ring in the current color
        colorPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(leftHalfRing, colorPaint);

        // Draw the right half ring in a gradient from black to white via the full-value color
        float[] pureColorHSV = new float[] { hsv[0], hsv[1], 1 };
        
        // With null positions the three colors sit at 0, 0.5 and 1 of the sweep. After the
        // 270-degree rotation the sweep starts at the top and runs clockwise, so along the right
        // half it goes from black at the top to the full-value color at the bottom. That matches
        // value 0 to 1 on the indicator.
        SweepGradient shader = new SweepGradient(centerX, centerY, new int[] { Color.BLACK, Color.HSVToColor(pureColorHSV), Color.WHITE}, null);

        shader.setLocalMatrix(rotationMatrix);
        gradientPaint.setShader(shader);
      
        canvas.drawPath(rightHalfRing, gradientPaint);

        // Draw the selection ring
        float SELECTOR_RADIUS = 0.075f * wheelRadius;
        float hueRad = (float)Math.toRadians(hsv[0]);
        // Inverse of the touch mapping: hue 180 points right, hue 90 up and hue 270 down, and
        // saturation scales the distance. Example: hue 180 and saturation 1 give -cos = 1, so the
        // selector sits wheelRadius to the right of center.
        int selectorCenterX = centerX + (int)(-Math.cos(hueRad) * hsv[1] * wheelRadius);
        int selectorCenterY = centerY + (int)(-Math.sin(hueRad) * hsv[1] * wheelRadius);
        
        int selectorLeftBound = (int) (selectorCenterX - SELECTOR_RADIUS / 2);
        int selectorTopBound = (int) (selectorCenterY - SELECTOR_RADIUS / 2);
        
        // The oval is SELECTOR_RADIUS wide and tall and starts half of that left of and above the
        // selector point, so it is centered there.
        selectorBounds.set(selectorLeftBound, selectorTopBound, selectorLeftBound + SELECTOR_RADIUS, selectorTopBound + SELECTOR_RADIUS);
        
        canvas.drawOval(selectorBounds, selectorPaint);

        // Draw the value indicator line
        indicatorPaint.setColor(Color.HSVToColor(new float[] { 0, 0, 1 - hsv[2] }));
        
        // Maps value 0..1 to -90..+90 degrees on the right half: 0 at the top, 0.5 at the right
        // and 1 at the bottom. onTouchEvent uses the same mapping.
        double valueAngle = (hsv[2] - 0.5f) * Math.PI;
        
        float cos = (float)Math.cos(valueAngle);
        float sin = (float)Math.sin(valueAngle);
        
        // The line spans the ring from innerRadius to outerRadius. Its gray is 1 minus the value,
        // so it is light on dark parts of the scale and dark on light ones.
        final float innerX = cos * innerRadius + centerX;
        final float innerY = sin * innerRadius + centerY;
        
        final float outerX = cos * outerRadius + centerX;
        final float outerY = sin * outerRadius + centerY;
        
        canvas.drawLine(innerX, innerY, outerX, outerY, indicatorPaint);

        // Draw the value selection triangle
        if (triangleSize > 0) {
            // Half the angular width of the triangle, in radians, on each side of valueAngle.
            double offsetAngle = 0.032724923474893676;

            double rightAngle = valueAngle + offsetAngle;
            double leftAngle = valueAngle - offsetAngle;

            // These locals shadow the fields. The triangle's tip touches the ring's outer edge,
            // and its base lies triangleSize further out.
            double innerRadius = outerRadius;
            double outerRadius = this.outerRadius + triangleSize;
            
            // Triangle corners relative to the center
            double innerTriangleX = innerRadius * Math.cos(valueAngle);
            double innerTriangleY = innerRadius * Math.sin(valueAngle);
            
            double topTriangleX = outerRadius * Math.cos(rightAngle);
            double topTriangleY = outerRadius * Math.sin(rightAngle);
            
            double bottomTriangleX = outerRadius * Math.cos(leftAngle);
            double bottomTriangleY = outerRadius * Math.sin(leftAngle);
            
            // Reset on each draw so the path holds only the triangle for the current value.
            trianglePath.reset();
            trianglePath.moveTo((float) innerTriangleX + centerX, (float) innerTriangleY + centerY);
            trianglePath.lineTo((float) topTriangleX + centerX, (float) topTriangleY + centerY);
            trianglePath.lineTo((float) bottomTriangleX + centerX, (float) bottomTriangleY + centerY);
            trianglePath.lineTo(centerX + (float) innerTriangleX, centerY + (float) innerTriangleY);

            // Filled in the current color first, then outlined in black. The style is set before
            // each draw because the paint keeps whichever style was set last.
            trianglePaint.setColor(Color.HSVToColor(hsv));
            trianglePaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(trianglePath, trianglePaint);
            trianglePaint.setStyle(Paint.Style.STROKE);
            trianglePaint.setStrokeJoin(Paint.Join.ROUND);
            trianglePaint.setColor(Color.BLACK);
            canvas.drawPath(trianglePath, trianglePaint);

            
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only w sets the sizes, relying on onMeasure to make the view square.
        final int x0 = w / 2;
        final int y0 = h / 2;

        // Worked example for w = 500: margin 50, innerGap 25, outerGap 10 and triangleSize 20.
        // That gives outerRadius = 250 - 10 - 20 = 220, innerRadius = 170 and wheelRadius = 145,
        // so the outer gap and the triangle fit between the ring and the view edge.
        margin = w * largeSize / 100;
        innerGap = w * mediumSize / 100;
        outerGap = w * smallSize / 100;
        triangleSize = w * tinySize / 100;
        outerRadius = x0 - outerGap - triangleSize;
        innerRadius = outerRadius - margin;
        wheelRadius = innerRadius - innerGap;

        // Setup outer bounds
        outerBounds.set(x0 - outerRadius, y0 - outerRadius, x0 + outerRadius, y0 + outerRadius);
        
        // Setup inner bounds
        innerBounds.set(x0 - innerRadius, y0 - innerRadius, x0 + innerRadius, y0 + innerRadius);

        int wheelDiameter = wheelRadius * 2;

        Bitmap bitmap = Bitmap.createBitmap(wheelDiameter, wheelDiameter, Bitmap.Config.ARGB_8888);

        int[] allColors = new int[13];
        float[] degHSV = new float[] { 0, 1, 1 };

        // Hues run 180, 210 and onward around the sweep, which starts at the right and turns
        // clockwise on screen. This matches onTouchEvent's atan2 + 180, where a touch to the right
        // gives hue 180 and one below gives 270.
        for (int i = 0; i < allColors.length; i++) {
            degHSV[0] = (180 + i * 30) % 360;
            allColors[i] = Color.HSVToColor(degHSV);
        }
        // The last stop repeats the first, so the sweep closes without a seam at its starting
        // angle.
        allColors[12] = allColors[0];
        
        SweepGradient sweep = new SweepGradient(wheelDiameter / 2, wheelDiameter / 2, allColors, null);
        // The radial gradient fades from opaque white at the center to transparent at wheelRadius.
        // Drawn over the hue sweep, it gives saturation 0 at the center and 1 at the edge, the
        // same scale the touch code uses.
        RadialGradient radial = new RadialGradient(wheelDiameter / 2, wheelDiameter / 2, wheelRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composedShader = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);
        
        wheelPaint.setShader(composedShader);
        
        Canvas c = new Canvas(bitmap);
        c.drawCircle(wheelDiameter / 2, wheelDiameter / 2, wheelRadius, wheelPaint);

        wheelBitmap = bitmap;

        rotationMatrix = new Matrix();
        // Moves the sweep start from the right (0 degrees) to the top (270 degrees clockwise)
        // around the view center, for onDraw's value gradient.
        rotationMatrix.preRotate(270, x0, y0);

        // Setup ring paths, dropping those of an earlier size
        leftHalfRing.reset();
        rightHalfRing.reset();
        // Angles run clockwise from the right, so 270 is the top and 90 the bottom. Each half
        // follows the outer arc from top to bottom on its own side and comes back along the inner
        // arc. arcTo joins the arcs with straight lines, so filling gives a half-ring band.
        leftHalfRing.arcTo(outerBounds, 270, -180);
        leftHalfRing.arcTo(innerBounds, 90, 180);
        
        rightHalfRing.arcTo(outerBounds, 270, 180);
        rightHalfRing.arcTo(innerBounds, 90, -180);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move are handled alike and consumed, so a drag keeps updating. Other actions go
        // to View.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                
                // Find distance to center
                int dx = x - getWidth() / 2;
                int dy = y - getHeight() / 2;
                double dist = Math.sqrt(dx * dx + dy * dy);

                // Inside the disc, atan2 gives -180..180 degrees, shifted to hue 0..360, and
                // distance over wheelRadius gives saturation. Example: a touch straight above
                // center gives atan2 = -90, so hue 90.
                if (dist <= wheelRadius) {
                    hsv[0] = (float)(Math.toDegrees(Math.atan2(dy, dx)) + 180);
                    hsv[1] = Math.max(0.f, Math.min(1.f, (float)(dist / wheelRadius)));
                    invalidate();
                    
                } else if (x >= getWidth() / 2 && dist >= innerRadius) {
                    // Reached only on the right half, at or beyond innerRadius, including past the
                    // ring. Touches in the gap between disc and ring, or on the left half, change
                    // nothing. Here atan2 is within -π/2..π/2, so angle / π + 0.5 lies in 0..1; a
                    // touch straight right gives 0.5.
                    double valueAngle = Math.atan2(dy, dx);
                    hsv[2] = (float)Math.max(0, Math.min(1, valueAngle / Math.PI + 0.5));
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Writes cyan's HSV into the existing hsv array. The view shows it at its next draw.
     */
    public final void resetToCyan() {
        Color.colorToHSV(Color.CYAN, hsv);
    }
    
    public final int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Stores hsv under "color" and the View state under "super". onRestoreInstanceState reads
        // both keys back.
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Replaces hsv with the saved array, so the restored selection shows on the next draw.
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
