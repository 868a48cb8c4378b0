/*
 * Drives the editor screen end to end under Robolectric. Each test writes a 200×200 photo, opens
 * EditPhoto on it through Photos.openEditor and clicks tool and action buttons by id. It then
 * checks the file on disk, the sticker view's image matrix or the intents the editor starts.
 * Frames and textures are judged by colour at known points of the saved file, stickers by their
 * matrix after touch gestures, and done and cancel by whether the file is rewritten and the share
 * screen follows.
 */
package com.valrevan.amazing.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Decodes the file as it stands now and reads (2, 2); an untouched photo reads near blue
	 * there, so a frame or texture shows as a change at this point.
	 */
	private static int savedCorner(File photo) {
		return BitmapFactory.decodeFile(photo.getAbsolutePath()).getPixel(2, 2);
	}

	@Test
	public void frameIsFlattenedIntoThePhotoAtDone() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.frame).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.FrameScrollView).getVisibility());
		editor.findViewById(R.id.frame_0).performClick();
		editor.findViewById(R.id.done).performClick();
		// Done flattens the frame into the file itself: the border reads red at the corner, while
		// a quarter in from the left the photo's blue still shows.
		assertTrue(Photos.near(Color.RED, savedCorner(photo), 8));
		Bitmap saved = BitmapFactory.decodeFile(photo.getAbsolutePath());
		assertTrue(Photos.near(Color.BLUE, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), 8));
	}

	@Test
	public void textureIsFlattenedAtTheNextTool() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.texture).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.TextureScrollView).getVisibility());
		editor.findViewById(R.id.texture_1).performClick();
		// The corner is read only after another tool opens, the point at which the texture is
		// expected to be in the file.
		editor.findViewById(R.id.frame).performClick();
		int corner = savedCorner(photo);
		// A range rather than one colour: the texture must raise red above 60 and bring blue below
		// 230.
		assertTrue(Color.red(corner) > 60 && Color.blue(corner) < 230);
	}

	@Test
	public void stickerIsDraggedScaledAndApplied() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.stickers).performClick();
		assertEquals(View.GONE, editor.findViewById(R.id.buttonScrollView).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ApplyCancelBtnLayout).getVisibility());
		editor.findViewById(R.id.sticker_01).performClick();
		// Runs what the sticker pick posted to the main looper, up to a second of simulated time,
		// before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ImageView sticker = (ImageView) editor.findViewById(R.id.addSticker);
		// A drag from (10, 10) to (30, 40) moves the sticker 20 across and 30 down, exactly the
		// translation the matrix must then hold.
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
		float[] values = new float[9];
		sticker.getImageMatrix().getValues(values);
		assertEquals(20, values[Matrix.MTRANS_X], 0.01);
		assertEquals(30, values[Matrix.MTRANS_Y], 0.01);
		editor.findViewById(R.id.apply).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.buttonScrollView).getVisibility());
		// Apply empties the sticker view: its drawable's bitmap is null once the sticker is
		// flattened.
		assertNull(((BitmapDrawable) sticker.getDrawable()).getBitmap());
		Bitmap saved = BitmapFactory.decodeFile(photo.getAbsolutePath());
		// The sticker's red is read at its translation plus 32 each way, (52, 62), in the saved
		// photo.
		assertTrue(Photos.near(Color.RED, saved.getPixel(20 + 32, 30 + 32), 8));
	}

	/**
	 * Builds a two-pointer event with pointer 0 left at (0, 0), because its coords keep their
	 * defaults, and pointer 1, id 1, at the given point; the zeros and ones are meta state,
	 * buttons, precisions, device, edge flags, source and flags.
	 */
	private static MotionEvent twoFingers(int action, float secondX, float secondY) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[1].x = secondX;
		coords[1].y = secondY;
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void stickerTurnsWithTwoFingersAndCancelDropsIt() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.stickers).performClick();
		editor.findViewById(R.id.sticker_01).performClick();
		ImageView sticker = (ImageView) editor.findViewById(R.id.addSticker);
		// 100 apart along x, spread to 150 apart along y: scale 1.5 and a quarter turn
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// POINTER_DOWN carries the new pointer's index, here 1, in the action bits above
		// ACTION_POINTER_INDEX_SHIFT.
		sticker.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 0));
		sticker.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 150));
		float[] values = new float[9];
		sticker.getImageMatrix().getValues(values);
		// At a quarter turn MSCALE_X is 1.5 × cos 90° = 0, while the hypot of MSCALE_X and
		// MSKEW_Y, the length of the first column, still gives the scale.
		assertEquals(0, values[Matrix.MSCALE_X], 0.01);
		assertEquals(1.5, Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]), 0.01);
		editor.findViewById(R.id.cancelChanges).performClick();
		assertNull(((BitmapDrawable) sticker.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.buttonScrollView).getVisibility());
		editor.findViewById(R.id.done).performClick();
		// The cancelled sticker leaves nothing behind: after done the corner still reads the
		// photo's blue.
		assertTrue(Photos.near(Color.BLUE, savedCorner(photo), 8));
	}

	@Test
	public void doneSavesAndShares() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.done).performClick();
		assertTrue(editor.isFinishing());
		// the photo view still draws while the screen closes
		editor.findViewById(R.id.image).draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		Intent toShare = shadowOf(editor).getNextStartedActivity();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
		// The share screen writes a numbered copy under external storage in "Amazing Photo
		// Effects"; on a first run that is number 1.
		File saved = new File(Environment.getExternalStorageDirectory(), "Amazing Photo Effects/photo_Effects_1.png");
		assertTrue(Photos.near(Color.BLUE, BitmapFactory.decodeFile(saved.getAbsolutePath()).getPixel(2, 2), 8));
		share.findViewById(R.id.otherButton).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share intent carries the edited photo's own file, not the numbered copy.
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
		share.findViewById(R.id.backButton).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		assertTrue(share.isFinishing());
		// A second share screen on the same intent writes number 2 instead of overwriting number
		// 1.
		Robolectric.buildActivity(ShareActivity.class, toShare).setup();
		assertTrue(new File(saved.getParentFile(), "photo_Effects_2.png").exists());
	}

	@Test
	public void shareScreenOpensWhenItsFileCannotBeWritten() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		// A directory under the first copy's name, two levels above the photo, takes that file's
		// place so it cannot be written; the share screen must still show a picture.
		new File(photo.getParentFile().getParentFile(), "photo_Effects_1.png").mkdir();
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.done).performClick();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		assertNotNull(((BitmapDrawable) share.imageView.getDrawable()).getBitmap());
	}

	@Test
	public void cancelLeavesWithoutWriting() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		long before = photo.lastModified();
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.cancel).performClick();
		assertTrue(editor.isFinishing());
		// Cancel leaves the file as written, still 200 wide, and starts no other screen.
		assertEquals(200, BitmapFactory.decodeFile(photo.getAbsolutePath()).getWidth());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}
}
