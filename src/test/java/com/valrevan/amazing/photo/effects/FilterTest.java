/*
 * Checks ImageFilters both inside the editor and on its own. The first test opens the filter strip
 * and expects every preview to be 90 pixels wide. It then taps three previews and compares the
 * photo view with the same filter run directly on the full-size file. The other tests pass small
 * solid bitmaps through each filter and compare pixels with values worked out by hand from the
 * filter's rule.
 */
package com.valrevan.amazing.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	/**
	 * The 21 preview views of the filter strip, each expected to show a 90-pixel-wide preview.
	 */
	private static final int[] PREVIEWS = { R.id.effect_smooth, R.id.effect_gamma, R.id.effect_grayscale,
			R.id.effect_mean_remove, R.id.effect_sepia, R.id.effect_sepia_blue, R.id.effect_tint,
			R.id.effect_round_corner, R.id.effect_emboss, R.id.effect_sheding_yellow, R.id.effect_sheding_cyan,
			R.id.effect_sepia_green, R.id.effect_brightness, R.id.effect_saturation, R.id.effect_contrast,
			R.id.effect_invert, R.id.effect_sheding_green, R.id.effect_engrave, R.id.effect_flea,
			R.id.effect_black, R.id.effect_color_depth_32 };

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void tappedPreviewSetsThatFilterOfTheFullPhoto() throws Exception {
		// Runs AsyncTask work inline, so whatever the editor hands to an AsyncTask is done once
		// the click and a main-looper idle return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File photo = Photos.write("photo.jpg", 200, 200);
		EditPhoto editor = Photos.openEditor(photo);
		editor.findViewById(R.id.filter).performClick();
		for (int id : PREVIEWS) {
			assertEquals(90, shown((ImageView) editor.findViewById(id)).getWidth());
		}
		Bitmap full = BitmapFactory.decodeFile(photo.getAbsolutePath());
		ImageView photoView = (ImageView) editor.findViewById(R.id.image);
		editor.findViewById(R.id.effect_grayscale).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(photoView).sameAs(ImageFilters.grayscale(full)));
		editor.findViewById(R.id.effect_sepia).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(photoView).sameAs(ImageFilters.sepiaToning(full, 1.5, 0.6, 0.12)));
		editor.findViewById(R.id.effect_invert).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(full.getWidth(), shown(photoView).getWidth());
		// Full width shows the filter ran on the whole photo; its near-blue corner inverts to near
		// yellow.
		assertTrue(Photos.near(Color.YELLOW, shown(photoView).getPixel(2, 2), 8));
	}

	@Test
	public void colourFiltersFollowTheirRules() {
		Bitmap src = solid(2, 2, Color.rgb(100, 150, 200));
		assertEquals(Color.rgb(140, 140, 140), ImageFilters.grayscale(src).getPixel(0, 0));
		// Grey is (int)(0.299×100 + 0.587×150 + 0.114×200) = (int)140.75 = 140; sepia gives 210,
		// 84 and 16.8, rounded to 17.
		assertEquals(Color.rgb(210, 84, 17), ImageFilters.sepiaToning(src, 1.5, 0.6, 0.12).getPixel(0, 0));
		assertEquals(Color.rgb(100, 150, 0), ImageFilters.shading(src, Color.YELLOW).getPixel(0, 0));
		assertEquals(Color.rgb(160, 210, 255), ImageFilters.brightness(src).getPixel(0, 0));
		// Contrast: (100−128)×1.5+128 = 86, (150−128)×1.5+128 = 161, (200−128)×1.5+128 = 236.
		assertEquals(Color.rgb(86, 161, 236), ImageFilters.contrast(src).getPixel(0, 0));
		// Saturation around grey 140: 140+(100−140)×2 = 60, 140+20 = 160, 140+120 = 260, clamped
		// to 255.
		assertEquals(Color.rgb(60, 160, 255), ImageFilters.saturation(src).getPixel(0, 0));
		assertEquals(Color.rgb(155, 105, 55), ImageFilters.invert(src).getPixel(0, 0));
		// Colour depth drops each remainder by 32: 100−4 = 96, 150−22 = 128, 200−8 = 192.
		assertEquals(Color.rgb(96, 128, 192), ImageFilters.colorDepth(src).getPixel(0, 0));
		assertEquals(Color.rgb(100, 150, 200), ImageFilters.black(src).getPixel(0, 0));
		assertEquals(Color.BLACK, ImageFilters.black(solid(1, 1, Color.rgb(60, 60, 60))).getPixel(0, 0));
		// Gamma: 255 × √(64/255) ≈ 127.7, rounded to 128; 0 and 255 stay fixed.
		assertEquals(Color.rgb(128, 0, 255), ImageFilters.gamma(solid(1, 1, Color.rgb(64, 0, 255))).getPixel(0, 0));
		assertEquals(Color.YELLOW, ImageFilters.tint(solid(1, 1, Color.RED)).getPixel(0, 0));
		// The source keeps its colour through all of these, since every filter writes a new
		// bitmap.
		assertEquals(Color.rgb(100, 150, 200), src.getPixel(1, 1));
	}

	@Test
	public void convolutionsWeighTheNeighbourhood() {
		// 90 grey with a 180 grey centre; past the border the edge pixels repeat
		Bitmap src = solid(3, 3, Color.rgb(90, 90, 90));
		src.setPixel(1, 1, Color.rgb(180, 180, 180));
		// Smooth at the centre: (8×90 + 180)/9 = 100; mean-remove there is 9×180 − 8×90 = 900,
		// clamped to white.
		assertEquals(Color.rgb(100, 100, 100), ImageFilters.smooth(src).getPixel(1, 1));
		assertEquals(Color.WHITE, ImageFilters.meanRemove(src).getPixel(1, 1));
		// At (0, 0) the repeated edge gives seven 90s and the 180 around a 90 centre, so 9×90 −
		// (7×90 + 180) = 0, black.
		assertEquals(Color.BLACK, ImageFilters.meanRemove(src).getPixel(0, 0));
		assertEquals(Color.rgb(128, 128, 128), ImageFilters.emboss(src).getPixel(1, 1));
		// Emboss at (0, 0): −3×90 from the upper-left weights plus 90 + 90 + 180 = 90, and 90 +
		// 128 = 218; engrave there is −2×90 + 2×90 = 0, leaving 95.
		assertEquals(Color.rgb(218, 218, 218), ImageFilters.emboss(src).getPixel(0, 0));
		assertEquals(Color.rgb(95, 95, 95), ImageFilters.engrave(src).getPixel(0, 0));
		assertEquals(Color.WHITE, ImageFilters.engrave(src).getPixel(1, 1));
	}

	@Test
	public void roundCornersClearOutsideTheEdgeAndFleaAddsBoundedNoise() {
		Bitmap src = solid(8, 8, Color.rgb(100, 150, 200));
		Bitmap round = ImageFilters.roundCorner(src);
		assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
		assertEquals(Color.TRANSPARENT, round.getPixel(7, 7));
		// With radius 8/4 = 2, pixel (0, 0) has its centre 1.5 in on each axis, 4.5 > 4, so it is
		// cleared; (1, 0) gives 0.25 + 2.25 = 2.5, so it stays.
		assertEquals(src.getPixel(1, 0), round.getPixel(1, 0));
		assertEquals(src.getPixel(4, 4), round.getPixel(4, 4));
		Bitmap flea = ImageFilters.flea(src);
		boolean changed = false;
		// Every channel may move by at most 32 either way; with 64 pixels of three random offsets
		// each, at least one pixel is expected to differ.
		for (int i = 0; i < 64; i++) {
			int p = flea.getPixel(i % 8, i / 8);
			assertTrue(Math.abs(Color.red(p) - 100) <= 32 && Math.abs(Color.blue(p) - 200) <= 32);
			changed |= p != src.getPixel(0, 0);
		}
		assertTrue(changed);
	}
}
