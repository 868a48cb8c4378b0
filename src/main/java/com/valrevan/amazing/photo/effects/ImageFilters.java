package com.valrevan.amazing.photo.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The filters of the filter strip. Each reads every pixel of the source and returns a new ARGB
 * bitmap of the same size, leaving the source untouched; alpha is kept unless said otherwise.
 */
public class ImageFilters {

	private static final int BRIGHTNESS = 60;

	private static final double CONTRAST = 1.5;

	private static final double SATURATION = 2;

	private static final double GAMMA = 2;

	private static final float TINT_DEGREES = 60;

	private static final int FLEA_NOISE = 32;

	private static final int BLACK_BELOW = 64;

	private static final int COLOR_DEPTH_STEP = 32;

	/** Box blur: each channel the mean of the 3×3 neighbourhood. */
	public static Bitmap smooth(Bitmap src) {
		return convolve(src, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 9, 0);
	}

	/** Sharpens: nine times the pixel less its eight neighbours. */
	public static Bitmap meanRemove(Bitmap src) {
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	/** Relief around mid grey: a flat area becomes 128. */
	public static Bitmap emboss(Bitmap src) {
		return convolve(src, new int[] { -1, -1, 0, -1, 0, 1, 0, 1, 1 }, 1, 128);
	}

	/** Twice the pixel less twice its upper-left neighbour, around 95. */
	public static Bitmap engrave(Bitmap src) {
		return convolve(src, new int[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	public static Bitmap grayscale(Bitmap src) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int gray = luminance(pixels[i]);
			pixels[i] = Color.argb(Color.alpha(pixels[i]), gray, gray, gray);
		}
		return bitmap(src, pixels);
	}

	/** The grey level times each of the three factors. */
	public static Bitmap sepiaToning(Bitmap src, double red, double green, double blue) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int gray = luminance(pixels[i]);
			pixels[i] = Color.argb(Color.alpha(pixels[i]), clamp(gray * red), clamp(gray * green),
					clamp(gray * blue));
		}
		return bitmap(src, pixels);
	}

	/** Each channel scaled by that channel of the shading colour. */
	public static Bitmap shading(Bitmap src, int color) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), Color.red(p) * Color.red(color) / 255,
					Color.green(p) * Color.green(color) / 255, Color.blue(p) * Color.blue(color) / 255);
		}
		return bitmap(src, pixels);
	}

	public static Bitmap brightness(Bitmap src) {
		int[] table = new int[256];
		for (int c = 0; c < 256; c++) {
			table[c] = clamp(c + BRIGHTNESS);
		}
		return mapChannels(src, table);
	}

	/** Each channel's distance from 128 times CONTRAST. */
	public static Bitmap contrast(Bitmap src) {
		int[] table = new int[256];
		for (int c = 0; c < 256; c++) {
			table[c] = clamp((c - 128) * CONTRAST + 128);
		}
		return mapChannels(src, table);
	}

	/** Each channel's distance from the pixel's grey level times SATURATION. */
	public static Bitmap saturation(Bitmap src) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int gray = luminance(p);
			pixels[i] = Color.argb(Color.alpha(p), clamp(gray + (Color.red(p) - gray) * SATURATION),
					clamp(gray + (Color.green(p) - gray) * SATURATION),
					clamp(gray + (Color.blue(p) - gray) * SATURATION));
		}
		return bitmap(src, pixels);
	}

	/** Each channel 255 × (c / 255) ^ (1 / GAMMA), which lightens the mid tones. */
	public static Bitmap gamma(Bitmap src) {
		int[] table = new int[256];
		for (int c = 0; c < 256; c++) {
			table[c] = clamp(255 * Math.pow(c / 255.0, 1 / GAMMA));
		}
		return mapChannels(src, table);
	}

	public static Bitmap invert(Bitmap src) {
		int[] table = new int[256];
		for (int c = 0; c < 256; c++) {
			table[c] = 255 - c;
		}
		return mapChannels(src, table);
	}

	/** Turns the hue of every pixel by TINT_DEGREES. */
	public static Bitmap tint(Bitmap src) {
		int[] pixels = pixels(src);
		float[] hsv = new float[3];
		for (int i = 0; i < pixels.length; i++) {
			Color.colorToHSV(pixels[i], hsv);
			hsv[0] = (hsv[0] + TINT_DEGREES) % 360;
			pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
		}
		return bitmap(src, pixels);
	}

	/**
	 * Clears the pixels whose centre lies outside the rounded edge, a quarter circle of a quarter
	 * of the shorter side in each corner.
	 */
	public static Bitmap roundCorner(Bitmap src) {
		int width = src.getWidth(), height = src.getHeight();
		double radius = Math.min(width, height) / 4;
		int[] pixels = pixels(src);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double dx = Math.max(0, Math.max(radius - (x + 0.5), x + 0.5 - (width - radius)));
				double dy = Math.max(0, Math.max(radius - (y + 0.5), y + 0.5 - (height - radius)));
				if (dx * dx + dy * dy > radius * radius) {
					pixels[y * width + x] = Color.TRANSPARENT;
				}
			}
		}
		return bitmap(src, pixels);
	}

	/** Random noise: each channel moved by up to FLEA_NOISE either way. */
	public static Bitmap flea(Bitmap src) {
		Random random = new Random();
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + noise(random)),
					clamp(Color.green(p) + noise(random)), clamp(Color.blue(p) + noise(random)));
		}
		return bitmap(src, pixels);
	}

	/** Pixels whose grey level is below BLACK_BELOW become black; the others stay. */
	public static Bitmap black(Bitmap src) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			if (luminance(pixels[i]) < BLACK_BELOW) {
				pixels[i] = Color.argb(Color.alpha(pixels[i]), 0, 0, 0);
			}
		}
		return bitmap(src, pixels);
	}

	/** Each channel cut down to a multiple of COLOR_DEPTH_STEP. */
	public static Bitmap colorDepth(Bitmap src) {
		int[] table = new int[256];
		for (int c = 0; c < 256; c++) {
			table[c] = c - c % COLOR_DEPTH_STEP;
		}
		return mapChannels(src, table);
	}

	/** Each colour channel c of every pixel becomes table[c]; alpha stays. */
	private static Bitmap mapChannels(Bitmap src, int[] table) {
		int[] pixels = pixels(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), table[Color.red(p)], table[Color.green(p)],
					table[Color.blue(p)]);
		}
		return bitmap(src, pixels);
	}

	/**
	 * 3×3 convolution of each colour channel: the kernel's row-major weights over the pixel and its
	 * neighbours (edge pixels repeated past the border), divided by divisor, plus offset.
	 */
	private static Bitmap convolve(Bitmap src, int[] kernel, int divisor, int offset) {
		int width = src.getWidth(), height = src.getHeight();
		int[] in = pixels(src);
		int[] out = new int[in.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					int nx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
					int ny = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
					int p = in[ny * width + nx];
					r += kernel[k] * Color.red(p);
					g += kernel[k] * Color.green(p);
					b += kernel[k] * Color.blue(p);
				}
				out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
						clamp((double) r / divisor + offset), clamp((double) g / divisor + offset),
						clamp((double) b / divisor + offset));
			}
		}
		return bitmap(src, out);
	}

	private static int luminance(int color) {
		return (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
	}

	private static int noise(Random random) {
		return random.nextInt(2 * FLEA_NOISE + 1) - FLEA_NOISE;
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	private static int[] pixels(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap bitmap(Bitmap src, int[] pixels) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return result;
	}
}
