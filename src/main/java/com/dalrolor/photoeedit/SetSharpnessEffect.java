/*
 * Sharpen filter that reads every source pixel into one array and writes results to a separate
 * array. Each pixel is therefore computed from unsharpened neighbours.
 */
package com.dalrolor.photoeedit;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SetSharpnessEffect {

	// 3x3 sharpen: each channel gains weight/10 times its difference from its four neighbours
	// (edge pixels repeat); weight 0 leaves the image as it is.
	public Bitmap sharpenImage(Bitmap src, int weight) {
		int width = src.getWidth();
		int height = src.getHeight();
		float amount = weight / 10f;
		int[] in = new int[width * height];
		int[] out = new int[in.length];
		src.getPixels(in, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = in[y * width + x];
				// Coordinates are clamped, so a border pixel stands in for its own missing
				// neighbour.
				int up = in[Math.max(0, y - 1) * width + x];
				int down = in[Math.min(height - 1, y + 1) * width + x];
				int left = in[y * width + Math.max(0, x - 1)];
				int right = in[y * width + Math.min(width - 1, x + 1)];
				int[] c = new int[3];
				for (int s = 0; s < 3; s++) {
					// s = 0, 1, 2 selects red, green and blue by shifting 16, 8 and 0 bits; alpha
					// is copied from p.
					int shift = 16 - 8 * s;
					int v = p >> shift & 255;
					int sum = (up >> shift & 255) + (down >> shift & 255)
							+ (left >> shift & 255) + (right >> shift & 255);
					// For example, weight 5 (amount 0.5) with v = 100 and neighbours summing to
					// 360 gives 100 + 0.5 × (400 − 360) = 120.
					c[s] = SetBrightness.clamp(Math.round(v + amount * (4 * v - sum)));
				}
				out[y * width + x] = Color.argb(Color.alpha(p), c[0], c[1], c[2]);
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, width, 0, 0, width, height);
		return result;
	}
}
