/*
 * Lets the user paint freehand strokes and place text over the image whose path arrives in the
 * "ImageUri" extra, then saves the result as a JPEG and opens EditPhoto with the saved path.
 * onCreate sizes a square container to the screen width, adds a DrawingView to it and wires the
 * buttons. The color dialog and the text dialog change brushColor, textToDraw and textMode, which
 * the view reads on each touch. DrawingView keeps every path or text entry in a list and redraws
 * them all over the scaled background; undo and redo move entries between two lists. Cancel and
 * back return the unchanged input path.
 */
package com.valrevan.amazing.photo.effects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FingerPaintingActivity extends Activity {

	DrawingView canvasView;
	Button textButton, sketchButton, colorButton, undoButton, redoButton,
			doneButton, cancelButton;
	private AdBannerHolder adHelper;
	@SuppressWarnings("deprecation")
	private Display display;
	private Point screenSize;
	private int screenWidth;
	private int screenHeight;
	File imageFile;
	/**
	 * Starts red. setBrushColor keeps this field and the view's color in step.
	 */
	int brushColor = Color.RED;
	final String logTag = getClass().getSimpleName();
	String textToDraw = null;
	/**
	 * Set true only after a non-empty dialog entry. While it is true, a lift of the finger places
	 * textToDraw instead of drawing a path.
	 */
	boolean textMode = false;
	RelativeLayout container;
	EditHelper editHelper;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fingerpaint);
		adHelper = new AdBannerHolder(this);
		editHelper = new EditHelper(this);
		cancelButton = (Button) findViewById(R.id.cancel);
		doneButton = (Button) findViewById(R.id.done);
		textButton = (Button) findViewById(R.id.btnText);
		sketchButton = (Button) findViewById(R.id.btnSketch);
		colorButton = (Button) findViewById(R.id.btnColor);
		redoButton = (Button) findViewById(R.id.btnRedo);
		undoButton = (Button) findViewById(R.id.btnUndo);
		container = (RelativeLayout) findViewById(R.id.mainContainer);
		String extstore = Environment.getExternalStorageDirectory().toString();
		File tempDir = new File(extstore + "/"
				+ getString(R.string.app_name) + "/temp");
		tempDir.mkdir();
		// The output file sits in the app-named temp folder on external storage, or in the app's
		// internal files directory when that storage isn't mounted. It is always named
		// PaintImage_1.jpg, so each save overwrites the last.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			imageFile = new File(extstore + "/"
					+ getString(R.string.app_name) + "/temp",
					"PaintImage_1.jpg");

		} else {
			imageFile = new File(getFilesDir(), "PaintImage_1.jpg");
		}
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		screenSize = new Point();
		// Display.getSize exists from API 13, so older versions read the width and height
		// directly.
		if (Build.VERSION.SDK_INT > 12) {
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		// Both sides use the screen width, making the drawing area a square centered in its
		// parent.
		LayoutParams lp = new LayoutParams(screenWidth, screenWidth);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		container.setLayoutParams(lp);
		canvasView = new DrawingView(this, brushColor);
		// The drawing cache lets the done button capture what the view shows, background and
		// entries together, as a bitmap.
		canvasView.setDrawingCacheEnabled(true);
		canvasView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		canvasView.layout(0, 0, canvasView.getMeasuredWidth(),
				canvasView.getMeasuredHeight());
		canvasView.buildDrawingCache(true);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		canvasView.setLayoutParams(parms);
		container.addView(canvasView);
		sketchButton.setSelected(true);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the original input path from the intent, so nothing drawn is saved.
				imageFile = new File(getIntent().getStringExtra("ImageUri"));
				Intent returnIntent = new Intent(getBaseContext(),
						EditPhoto.class);
				returnIntent.putExtra("ImageUri", imageFile.getAbsolutePath());
				startActivity(returnIntent);
				finish();
				editHelper.cleanup();
			}
		});
		textButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearButtonSelection();
				textButton.setSelected(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FingerPaintingActivity.this);
				builder.setMessage(getString(R.string.msg_enter_text_to_draw));
				final EditText text = new EditText(FingerPaintingActivity.this);
				builder.setView(text);
				builder.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty entry leaves textMode as it was, while the cancel
								// button below turns text mode off.
								if (text.getText().toString().length() > 0) {
									textToDraw = text.getText().toString();
									textMode = true;
								}
							}
						});
				builder.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								textMode = false;
							}
						});
				builder.show();
			}
		});
		sketchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearButtonSelection();
				sketchButton.setSelected(true);
				// Leaving text mode makes the next touches draw paths again.
				textMode = false;
			}
		});
		colorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showColorDialog();
			}
		});
		undoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				canvasView.undo();
			}
		});
		redoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				canvasView.redo();
			}
		});
		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v(logTag, "Here");
				// Builds a bitmap from the cache and writes it as JPEG at quality 90 to imageFile.
				// EditPhoto opens only if writing and closing the stream raise no IOException. On
				// failure the trace is printed and the activity stays open.
				Bitmap bitmap = Bitmap.createBitmap(canvasView
						.getDrawingCache());
				FileOutputStream ostream;
				try {
					ostream = new FileOutputStream(imageFile);
					bitmap.compress(CompressFormat.JPEG, 90, ostream);
					ostream.close();
					Intent returnIntent = new Intent(getBaseContext(),
							EditPhoto.class);
					returnIntent.putExtra("ImageUri",
							imageFile.getAbsolutePath());
					startActivity(returnIntent);
					finish();
					editHelper.cleanup();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void showColorDialog() {
		ColorPickerDialog colorDlg = new ColorPickerDialog(this,
				new ColorPickerDialog.ColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						System.out.println("color: " + color);
						// Passes the chosen color on to the view, so the path in progress and
						// later entries use it.
						setBrushColor(color);
					}
				});
		colorDlg.show();
	}

	/**
	 * Done and cancel keep their state. The other five buttons lose their highlight before one is
	 * selected again.
	 */
	public void clearButtonSelection() {
		textButton.setSelected(false);
		sketchButton.setSelected(false);
		colorButton.setSelected(false);
		undoButton.setSelected(false);
		redoButton.setSelected(false);
	}

	public void setBrushColor(int color) {
		this.brushColor = color;
		canvasView.setColor(brushColor);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Like cancel, back opens EditPhoto with the original input path, so the drawing is not
		// saved.
		imageFile = new File(getIntent().getStringExtra("ImageUri"));
		Intent returnIntent = new Intent(getBaseContext(), EditPhoto.class);
		returnIntent.putExtra("ImageUri", imageFile.getAbsolutePath());
		startActivity(returnIntent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adView may be null, so each lifecycle hook checks it before forwarding resume, pause or
		// destroy.
		if (adHelper.adView != null) {
			adHelper.adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adHelper.adView != null) {
			adHelper.adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adHelper.adView != null) {
			adHelper.adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Draws the scaled background and then each entry of strokes in order. Exactly one entry holds
	 * currentPath, the path that touches extend. A new one is added at construction and after each
	 * finished path, and undo never removes it.
	 */
	public final class DrawingView extends View implements OnTouchListener {
		private Bitmap backgroundBitmap;
		private Path currentPath;
		private Paint bitmapPaint;
		private Paint strokePaint;
		private int color;
		private Canvas drawCanvas;
		private float lastX, lastY;
		/**
		 * strokes is the draw list in paint order; undoneStrokes is a stack used by redo.
		 */
		private ArrayList<Stroke> strokes = new ArrayList<Stroke>();
		private ArrayList<Stroke> undoneStrokes = new ArrayList<Stroke>();
		private int tapX, tapY;

		public DrawingView(Context c, int color) {
			super(c);
			this.color = color;
			setFocusable(true);
			setFocusableInTouchMode(true);
			setOnTouchListener(this);

			bitmapPaint = new Paint(Paint.DITHER_FLAG);

			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setDither(true);
			strokePaint.setColor(color);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			// Width 3 applies to paths. Text entries use the same paint, so they draw at size 30
			// in stroke style.
			strokePaint.setStrokeWidth(3);
			strokePaint.setTextSize(30);
			currentPath = new Path();
			// The first entry holds the empty path that the first touch will fill.
			strokes.add(new Stroke(currentPath, color));
			drawCanvas = new Canvas();
		}

		public final void setColor(int color) {
			this.color = color;
			strokePaint.setColor(color);
			// The path the next touch draws was added in the old color, so it takes the new one.
			currentStroke().color = color;
		}

		/** The entry of the path that touch events extend; undo leaves it in strokes. */
		private Stroke currentStroke() {
			// Matches the path object by identity. The null return is reached only if no entry
			// holds currentPath.
			for (Stroke stroke : strokes) {
				if (stroke.getPath() == currentPath) {
					return stroke;
				}
			}
			return null;
		}

		@Override
		protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A local: the field keeps naming PaintImage_1.jpg, where done saves.
			File imageFile = new File(getIntent().getStringExtra("ImageUri"));
			// Reads the background from the input path and stretches it to the view's width and
			// height without keeping its aspect ratio. This runs again on each size change.
			backgroundBitmap = BitmapFactory.decodeFile(imageFile
					.getAbsolutePath());
			backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
					getWidth(), getHeight(), true);
		}

		@Override
		protected final void onDraw(Canvas canvas) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
			for (Stroke stroke : strokes) {
				// Each entry sets its own color on the shared paint before drawing, so one paint
				// serves every entry.
				strokePaint.setColor(stroke.getColor());
				// For text entries, textX and textY give the left end of the text's baseline.
				if (stroke.isText()) {
					canvas.drawText(stroke.text, stroke.textX, stroke.textY,
							strokePaint);
				} else {
					canvas.drawPath(stroke.getPath(), strokePaint);
				}

			}

		}

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// In text mode, down and move do nothing; only the lift adds text.
				if (!textMode) {
					// reset empties the reused path, then moveTo starts the new stroke at the
					// touch point.
					currentPath.reset();
					currentPath.moveTo(x, y);
					lastX = x;
					lastY = y;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!textMode) {
					float dx = Math.abs(x - lastX);
					float dy = Math.abs(y - lastY);
					if (dx >= 0 || dy >= 0) {
						// Curves toward the midpoint, with the last point as control, to smooth
						// the line. Example: last (10, 10) and new (20, 30) give control (10, 10)
						// and end (15, 20).
						currentPath.quadTo(lastX, lastY, (lastX + x) / 2,
								(lastY + y) / 2);
						lastX = x;
						lastY = y;
					}
					invalidate();
				}

				break;
			case MotionEvent.ACTION_UP:
				if (textMode) {

					tapX = (int) x;
					tapY = (int) y;
					Log.v(logTag, "Here");
					Log.v(logTag, "X " + tapX + " Y " + tapY);
					// Each lift adds one text entry at the tap point in the current color, so
					// repeated taps place the same text again.
					strokes.add(new Stroke(color, textToDraw, tapX, tapY));
					invalidate();
				} else {
					// The curves end at midpoints, so a line to the last touch point finishes the
					// stroke there.
					currentPath.lineTo(lastX, lastY);
					drawCanvas.drawPath(currentPath, strokePaint);
					// The finished path stays in its entry. A fresh path and entry, in the current
					// color, take over for the next touch.
					currentPath = new Path();
					strokes.add(new Stroke(currentPath, color));
					invalidate();
				}
				break;
			}
			return true;
		}

		/**
		 * Undo and redo move the newest finished entry between the two lists, last in, first out.
		 * The entry of the path in progress stays, so the next touch still draws.
		 */
		public final void undo() {
			// Works on a copy so the current path's entry can be left out of the choice without
			// touching strokes. Example: [A, B, current] undoes B, leaving [A, current] and
			// undoneStrokes [B].
			ArrayList<Stroke> finished = new ArrayList<Stroke>(strokes);
			finished.remove(currentStroke());
			if (finished.size() > 0) {
				Stroke toUndo = finished.get(finished.size() - 1);
				strokes.remove(toUndo);
				undoneStrokes.add(toUndo);
				invalidate();
			}
		}

		public final void redo() {
			// Redo appends at the end, after the current path's entry: [A, current] with undone
			// [B] becomes [A, current, B]. New strokes don't clear undoneStrokes, so redo can
			// still bring back an entry after later drawing.
			if (undoneStrokes.size() > 0) {
				Stroke toRedo = undoneStrokes.remove(undoneStrokes.size() - 1);
				strokes.add(toRedo);
				invalidate();
			}
		}
	}

	/**
	 * An entry is either a path or a text with its position, told apart by isText. path stays null
	 * for text entries, and DrawingView.onDraw reads the text fields directly.
	 */
	final class Stroke {
		private Path path;
		private int color;
		private boolean isText;
		private String text;
		private int textX;
		private int textY;

		public Stroke(Path path, int color) {
			this.path = path;
			this.color = color;
			isText = false;
		}

		public Stroke(int color, String text, int x, int y) {
			this.color = color;
			this.text = text;
			isText = true;
			this.textX = x;
			this.textY = y;
		}

		public final Path getPath() {
			return path;
		}

		public final int getColor() {
			return color;
		}

		public final boolean isText() {
			return isText;
		}
	}

}
