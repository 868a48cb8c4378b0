/*
 * Checks the start screen and the ad banner of each screen under Robolectric. The first test reads
 * the two button labels, the banner, the options menu size and the temp folder created on mounted
 * storage, and checks that back finishes the activity. The second starts four screens in turn with
 * one photo intent and takes each through a full lifecycle.
 */
package com.valrevan.amazing.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void opensWithItsButtonsBannerAndMenuAndBackLeaves() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The AdView stub sets its text only in load, so reading "Ad" shows that the screen asked
		// its banner to load.
		assertEquals("Gallery", ((Button) activity.findViewById(R.id.set)).getText().toString());
		assertEquals("Camera", ((Button) activity.findViewById(R.id.tak)).getText().toString());
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Amazing Photo Effects/temp").isDirectory());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyScreenWithABannerHoldsItThroughItsLifecycle() throws Exception {
		File photo = Photos.write("photo.jpg", 200, 200);
		// One intent carries the photo under three extra keys, so the same intent can start each
		// of the four screens.
		Intent withPhoto = new Intent().putExtra("ImageUri", photo.getAbsolutePath())
				.putExtra("Image", photo.getAbsolutePath()).putExtra("shareUri", Uri.fromFile(photo).toString());
		List<Class<? extends Activity>> screens = Arrays.asList(MainActivity.class, EditPhoto.class,
				FingerPaintingActivity.class, ShareActivity.class);
		for (Class<? extends Activity> screen : screens) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, withPhoto).setup();
			assertEquals("Ad", ((TextView) controller.get().findViewById(R.id.adView)).getText().toString());
			// Nothing is asserted after this; the loop fails only if one of these lifecycle steps
			// throws.
			controller.pause().resume().pause().stop().destroy();
		}
	}
}
