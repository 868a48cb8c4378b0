/*
 * Follows a picture from the start screen through the crop screen to the editor, by gallery pick
 * or by camera. The start screen's outgoing intents are caught by Robolectric and answered by hand
 * with receiveResult. crop runs the real crop activity on the request and feeds its result back.
 * The tests cover the file the camera is told to write, with storage mounted and not, and the
 * cancelled paths, which must start nothing.
 */
package com.valrevan.amazing.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntakeTest {

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Presses the crop screen's button of that word and hands its result back to the start screen. */
	private static Intent crop(MainActivity main, String button) {
		ShadowActivity shadow = shadowOf(main);
		Intent request = shadow.getNextStartedActivity();
		assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
		CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// The button is found by its visible text, and the first view showing that text is
		// clicked.
		crop.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// Returns the crop activity's result code and data to the start screen as the answer to
		// its own request, as on a real return.
		shadow.receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return request;
	}

	@Test
	public void galleryPictureReachesTheEditorCroppedSquare() throws Exception {
		File picture = Photos.write("picked.png", 300, 200);
		MainActivity main = start();
		main.findViewById(R.id.set).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery's answer is only the picture's file Uri in the result data.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		crop(main, "Save");
		Intent edit = shadowOf(main).getNextStartedActivity();
		EditPhoto editor = Robolectric.buildActivity(EditPhoto.class, edit).setup().get();
		Bitmap photo = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
		// The 300×200 picture reaches the editor as 200×200, squared at its shorter side.
		assertEquals(200, photo.getWidth());
		assertEquals(200, photo.getHeight());
	}

	@Test
	public void cameraWritesTheFileUriWhenStorageIsMounted() throws Exception {
		File picture = Photos.write("shot.png", 300, 200);
		MainActivity main = start();
		main.findViewById(R.id.tak).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// With storage mounted the camera gets a plain file Uri; the picture is copied to that
		// path as if the camera had written it.
		assertEquals("file", output.getScheme());
		Files.copy(picture.toPath(), new File(output.getPath()).toPath());
		// The camera's result carries no data, so the start screen must already know where the
		// picture was written.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		Intent cropped = crop(main, "Save");
		// The crop request names that same file by its plain path in the "image-path" extra.
		assertEquals(output.getPath(), cropped.getStringExtra("image-path"));
		assertEquals(EditPhoto.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cameraWritesThroughTheProviderWhenStorageIsNotMounted() throws Exception {
		// With storage reported removed, the camera output becomes the provider's URI and the
		// bytes written land in the app-private temp file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = start();
		main.findViewById(R.id.tak).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		Bitmap shot = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File temp = new File(main.getFilesDir(), "picso_effecto.jpg");
		assertTrue(temp.length() > 0);
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		Intent cropped = crop(main, "Save");
		// The crop is then given the temp file's path, not the provider URI.
		assertEquals(temp.getPath(), cropped.getStringExtra("image-path"));
	}

	@Test
	public void cancelledPickCameraOrCropLeavesTheStartScreen() throws Exception {
		Photos.write("picked.png", 300, 200);
		MainActivity main = start();
		main.findViewById(R.id.set).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		main.findViewById(R.id.tak).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		// A cancelled camera starts nothing; the same request answered OK afterwards still opens
		// the crop screen, whose Cancel must again start nothing and keep this screen open.
		shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		crop(main, "Cancel");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(!main.isFinishing());
	}
}
