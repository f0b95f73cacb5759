/*
 * Flips a bitmap left to right by drawing it through a matrix that scales x by -1, and returns a
 * new bitmap.
 */
package com.dalrolor.photoeedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ReflectionEffect {

	// The left-right mirror image of src.
	public static Bitmap reflectionMirror(Bitmap src) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, false);
	}
}
