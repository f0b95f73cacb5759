/*
 * Robolectric tests in native graphics mode, so Bitmap pixels are really computed. They run each
 * photo effect on tiny bitmaps, compare exact pixel values, and check that the source bitmap is
 * left as it was. The helpers build one-row bitmaps and read them back, so expected rows can be
 * written as plain colour lists.
 */
package com.dalrolor.photoeedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fendevex.click.video.maker.BlurEffect;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

	/**
	 * Builds a bitmap one pixel high, with the colours left to right in the given order.
	 */
	static Bitmap row(int... colors) {
		Bitmap b = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
		b.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
		return b;
	}

	/**
	 * Reads every pixel, row after row, into one array with stride equal to the width.
	 */
	static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	static void assertRow(Bitmap b, int... expected) {
		// Compares the rows as strings, so a failure prints both rows in full.
		assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(pixels(b)));
	}

	@Test
	public void rotateTurnsAndMirrorFlips() {
		Bitmap src = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		// Turning a 4x2 bitmap by 90 degrees gives 2x4, while the source keeps its width.
		Bitmap turned = new RotateEffect().rotateImage(src, 90);
		assertEquals(2, turned.getWidth());
		assertEquals(4, turned.getHeight());
		assertEquals(4, src.getWidth());

		Bitmap pair = row(Color.RED, Color.BLUE);
		// Mirroring reverses the row, and the next line shows the input is untouched.
		assertRow(ReflectionEffect.reflectionMirror(pair), Color.BLUE, Color.RED);
		assertRow(pair, Color.RED, Color.BLUE);
	}

	@Test
	public void brightnessAddsAndClamps() {
		Bitmap src = row(Color.rgb(250, 10, 128));
		SetBrightness s = new SetBrightness();
		// Each channel is shifted and clamped. For +20: 250 becomes 270, clamped to 255; 10
		// becomes 30; 128 becomes 148. For -50: 200, -40 clamped to 0, and 78.
		assertRow(s.SetBrightnessFinal(src, 20), Color.rgb(255, 30, 148));
		assertRow(s.SetBrightnessFinal(src, -50), Color.rgb(200, 0, 78));
		assertRow(src, Color.rgb(250, 10, 128));
	}

	@Test
	public void contrastAndSharpnessChangeNothingAtZeroAndSpreadAbove() {
		Bitmap src = row(Color.rgb(50, 50, 50), Color.rgb(200, 200, 200));
		ContrastSet c = new ContrastSet();
		Bitmap same = c.adjustedContrast(src, 0);
		// Contrast 0 still returns a new bitmap, with the same pixels as the source.
		assertNotSame(src, same);
		assertRow(same, pixels(src));
		int[] more = pixels(c.adjustedContrast(src, 20));
		// Contrast 20 spreads the two greys apart: 50 drops to 16 and 200 rises to 232.
		assertEquals(Color.rgb(16, 16, 16), more[0]);
		assertEquals(Color.rgb(232, 232, 232), more[1]);

		// A light dot between grey pixels gets lighter and its neighbours darker; flat areas stay.
		Bitmap dot = row(Color.GRAY, Color.GRAY, Color.rgb(180, 180, 180), Color.GRAY, Color.GRAY);
		SetSharpnessEffect s = new SetSharpnessEffect();
		// Sharpness 0 leaves every pixel as it is.
		assertRow(s.sharpenImage(dot, 0), pixels(dot));
		int[] sharp = pixels(s.sharpenImage(dot, 5));
		// The outer grey pixel has only grey neighbours, so it stays grey. The dot's neighbour
		// drops to 114 and the dot itself rises to 224.
		assertEquals(Color.GRAY, sharp[0]);
		assertEquals(Color.rgb(114, 114, 114), sharp[1]);
		assertEquals(Color.rgb(224, 224, 224), sharp[2]);
	}

	@Test
	public void blurAveragesOverTheRadiusAfterScaling() {
		Bitmap src = row(Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK, Color.BLACK);
		// Radius 0 gives a new bitmap that is a plain copy.
		Bitmap copy = BlurEffect.fastblur(src, 1f, 0);
		assertNotSame(src, copy);
		assertRow(copy, pixels(src));
		int third = Color.rgb(85, 85, 85);
		// Radius 1 averages each pixel with its two neighbours. Every pixel next to or on the
		// white one gets 255/3 = 85, and the two ends see only black, so they stay black.
		assertRow(BlurEffect.fastblur(src, 1f, 1), Color.BLACK, third, third, third, Color.BLACK);
		assertRow(src, Color.BLACK, Color.BLACK, Color.WHITE, Color.BLACK, Color.BLACK);
		// Scale 0.5 halves 8x4 to 4x2; the result keeps the scaled size.
		Bitmap half = BlurEffect.fastblur(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), 0.5f, 2);
		assertEquals(4, half.getWidth());
		assertEquals(2, half.getHeight());
	}
}
