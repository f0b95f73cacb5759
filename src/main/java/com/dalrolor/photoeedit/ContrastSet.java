/*
 * Contrast filter that rebuilds a bitmap pixel by pixel and reuses SetBrightness.clamp to keep
 * each channel within 0..255.
 */
package com.dalrolor.photoeedit;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ContrastSet {

	// Spreads each channel away from mid-grey by ((100 + value) / 100)^2; value 0 leaves the
	// image as it is.
	public Bitmap adjustedContrast(Bitmap src, int value) {
		int width = src.getWidth();
		int height = src.getHeight();
		// value -100 gives 0 (flat grey) and 100 gives 4. For example, value 50 gives 2.25, so
		// channel 200 becomes round(72.5 × 2.25 + 127.5) = 291, which is clamped to 255.
		double contrast = Math.pow((100 + value) / 100.0, 2);
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), adjust(Color.red(p), contrast),
					adjust(Color.green(p), contrast), adjust(Color.blue(p), contrast));
		}
		// The result is a new ARGB_8888 bitmap, and src is only read.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static int adjust(int c, double contrast) {
		return SetBrightness.clamp((int) Math.round((c - 127.5) * contrast + 127.5));
	}
}
