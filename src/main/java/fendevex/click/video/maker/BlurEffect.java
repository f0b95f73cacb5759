package fendevex.click.video.maker;

import android.graphics.Bitmap;

public class BlurEffect {

	/**
	 * Returns a copy of the bitmap scaled by scale and box-blurred with the given radius (a radius
	 * below 1 gives the scaled copy unblurred); the input is left as it was.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
		// A scale of 0.5 turns 800x600 into 400x300.
		int width = Math.round(sentBitmap.getWidth() * scale);
		int height = Math.round(sentBitmap.getHeight() * scale);
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false)
				.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int[] pix = new int[width * height];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);
		int[] turned = new int[pix.length];
		boxBlur(pix, turned, width, height, radius);
		// A fresh zeroed array is needed because boxBlur ORs channels into out.
		pix = new int[pix.length];
		boxBlur(turned, pix, height, width, radius);
		bitmap.setPixels(pix, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// Averages each row over 2*radius+1 pixels (edge pixels repeat) and writes the result
	// transposed, so a second call with width and height swapped blurs the columns.
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
		int div = radius * 2 + 1;
		for (int y = 0; y < h; y++) {
			// s of 0, 8, 16 and 24 covers all four channels. >>> keeps alpha's sign bit from
			// spreading.
			for (int s = 0; s < 32; s += 8) {
				int sum = 0;
				for (int i = -radius; i <= radius; i++) {
					// The starting window repeats the left edge, e.g. radius 2 sums in[0] three
					// times plus in[1] and in[2].
					sum += in[y * w + Math.min(w - 1, Math.max(0, i))] >>> s & 255;
				}
				for (int x = 0; x < w; x++) {
					// out must start at zero because channels are ORed in. Radius 1 gives div 3,
					// so 10, 20 and 30 average to 20.
					out[x * h + y] |= (sum / div) << s;
					sum += (in[y * w + Math.min(w - 1, x + radius + 1)] >>> s & 255)
							- (in[y * w + Math.max(0, x - radius)] >>> s & 255);
				}
			}
		}
	}
}
