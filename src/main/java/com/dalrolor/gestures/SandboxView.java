package com.dalrolor.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap that one finger drags and two fingers scale and turn.
 */
public class SandboxView extends View {

	private final Bitmap bitmap;
	private final Matrix transform = new Matrix();
	/**
	 * Bitmap filtering smooths the image when it is scaled or rotated.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// Centre of the bitmap on the view, its scale and its angle in degrees.
	private Vector2D position;
	private float scale = 1;
	private float angle = 0;
	private Vector2D lastPoint = new Vector2D();
	private Vector2D lastSpan = new Vector2D();

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		// Starts with the bitmap's top left corner at the view's.
		position = new Vector2D(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters. The centre moves to the origin, then the bitmap is scaled and rotated
		// about its centre, then moved to position. Swapping steps would turn it about a corner.
		transform.reset();
		transform.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		transform.postScale(scale, scale);
		transform.postRotate(angle);
		transform.postTranslate(position.getX(), position.getY());
		canvas.drawBitmap(bitmap, transform, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The anchor is set on touch so the first move does not jump.
			lastPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Resetting the span on each new finger keeps the first two-finger move from jumping.
			lastSpan = span(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays takes over the drag.
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			lastPoint.set(event.getX(stay), event.getY(stay));
			break;
		case MotionEvent.ACTION_MOVE:
			// With one finger, the bitmap moves by the finger's travel since the last event.
			if (event.getPointerCount() == 1) {
				Vector2D point = new Vector2D(event.getX(), event.getY());
				position.add(Vector2D.subtract(point, lastPoint));
				lastPoint = point;
			} else {
				Vector2D span = span(event);
				// A zero-length span would divide by zero, so scale is skipped then. A span
				// growing from 100 to 150 scales by 1.5.
				if (lastSpan.getLength() > 0) {
					scale *= span.getLength() / lastSpan.getLength();
				}
				// Math.toDegrees converts the angle from radians to match angle's degrees.
				angle += Math.toDegrees(Vector2D.getSignedAngleBetween(lastSpan, span));
				lastSpan = span;
			}
			invalidate();
			break;
		}
		// Consuming ACTION_DOWN is required to receive the later events of the gesture.
		return true;
	}

	/**
	 * This needs at least two pointers; it is only called when two or more are down.
	 */
	private static Vector2D span(MotionEvent event) {
		return new Vector2D(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}
}
