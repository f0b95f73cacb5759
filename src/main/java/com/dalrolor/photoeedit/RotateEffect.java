package com.dalrolor.photoeedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateEffect {

	// Turns the bitmap clockwise by the given degrees; width and height swap for 90 and 270.
	public Bitmap rotateImage(Bitmap src, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Angles other than multiples of 90 enlarge the bounds. Filtering smooths those angles.
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}
}
