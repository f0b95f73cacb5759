package com.dalrolor.photoeedit;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SetBrightness {

	// Adds value to the red, green and blue of every pixel, clamped to 0..255; alpha is kept.
	public Bitmap SetBrightnessFinal(Bitmap src, int value) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// value 40 takes red 230 to 255; value -40 takes 20 to 0.
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + value),
					clamp(Color.green(p) + value), clamp(Color.blue(p) + value));
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * This is package-private because ContrastSet and SetSharpnessEffect also use it.
	 */
	static int clamp(int c) {
		return Math.max(0, Math.min(255, c));
	}
}
