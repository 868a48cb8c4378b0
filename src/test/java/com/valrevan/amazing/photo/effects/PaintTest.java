/*
 * Tests the finger-painting screen reached from the editor's paint button. Strokes are drawn by
 * sending touch events to its canvas view and read back from that view's drawing cache. Colour and
 * text are set through their dialogs, while undo and redo are called on the canvas directly. Done,
 * cancel and back are checked by the file path each passes to the screen it starts.
 */
package com.valrevan.amazing.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PaintTest {

	private static FingerPaintingActivity openPaint(File photo) {
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.btn_paint).performClick();
		Intent open = shadowOf(editor).getNextStartedActivity();
		// The editor passes the photo's absolute path, not a Uri, in the "ImageUri" extra.
		assertEquals(photo.getAbsolutePath(), open.getStringExtra("ImageUri"));
		return Robolectric.buildActivity(FingerPaintingActivity.class, open).setup().get();
	}

	/** A stroke across the canvas at height y, lifted at (200, y). */
	private static void stroke(View view, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int x = 30; x <= 200; x += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, y, 0));
	}

	private static int shown(FingerPaintingActivity paint, int x, int y) {
		return paint.canvasView.getDrawingCache().getPixel(x, y);
	}

	/** Presses the button of that id, then OK in the dialog it opens, after typing text if given. */
	private static void okDialog(FingerPaintingActivity paint, int button, String text) {
		paint.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			Photos.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the dialog's OK has run before the next stroke.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean anyPixelNear(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				// Allows 40 per channel, far looser than the 8 used for solid strokes.
				if (Photos.near(color, bitmap.getPixel(x, y), 40)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void strokesColourTextUndoRedoAndDone() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		FingerPaintingActivity paint = openPaint(photo);
		stroke(paint.canvasView, 50);
		// Before any colour is chosen, a stroke draws red.
		assertEquals(Color.RED, shown(paint, 100, 50));
		// Accepting the colour dialog unchanged makes the next stroke cyan.
		okDialog(paint, R.id.btnColor, null);
		stroke(paint.canvasView, 100);
		assertEquals(Color.CYAN, shown(paint, 100, 100));
		// Undo takes back only the last stroke, showing the photo's blue under it while the red
		// stays; redo brings the cyan back.
		paint.canvasView.undo();
		assertTrue(Photos.near(Color.BLUE, shown(paint, 100, 100), 8));
		assertEquals(Color.RED, shown(paint, 100, 50));
		paint.canvasView.redo();
		assertEquals(Color.CYAN, shown(paint, 100, 100));
		// Empty text leaves strokes as lines; with "WWW" the stroke at height 250 reads green near
		// x 180, and cyan appears in the 60×20 box just past its end at (200, 250).
		okDialog(paint, R.id.btnText, "");
		stroke(paint.canvasView, 150);
		assertEquals(Color.CYAN, shown(paint, 100, 150));
		okDialog(paint, R.id.btnText, "WWW");
		stroke(paint.canvasView, 250);
		assertTrue(Photos.near(Color.GREEN, shown(paint, 180, 250), 8));
		assertTrue(anyPixelNear(paint.canvasView.getDrawingCache(), 200, 230, 260, 250, Color.CYAN));
		paint.findViewById(R.id.done).performClick();
		Intent edit = shadowOf(paint).getNextStartedActivity();
		File saved = new File(edit.getStringExtra("ImageUri"));
		// Done writes a new numbered file and opens the editor on it; red is checked by range, as
		// the file is JPEG.
		assertEquals("PaintImage_1.jpg", saved.getName());
		Bitmap written = BitmapFactory.decodeFile(saved.getAbsolutePath());
		int red = written.getPixel(100, 50);
		assertTrue(Color.red(red) > 150 && Color.blue(red) < 120);
		assertTrue(paint.isFinishing());
	}

	@Test
	public void cancelAndBackReopenTheOriginal() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		FingerPaintingActivity paint = openPaint(photo);
		paint.findViewById(R.id.cancel).performClick();
		// Cancel and back both reopen the editor on the original, unchanged path.
		assertEquals(photo.getAbsolutePath(), shadowOf(paint).getNextStartedActivity().getStringExtra("ImageUri"));
		paint = openPaint(photo);
		paint.onBackPressed();
		assertEquals(photo.getAbsolutePath(), shadowOf(paint).getNextStartedActivity().getStringExtra("ImageUri"));
		assertTrue(paint.isFinishing());
	}
}
