package com.dalrolor.gestures;

public class Vector2D {

	private float x;
	private float y;

	/**
	 * Euclidean distance, computed as the length of v1 - v2; symmetric in its arguments.
	 */
	public static float getDistance(Vector2D v1, Vector2D v2) {
		return subtract(v1, v2).getLength();
	}

	/**
	 * Returns a new unit vector and leaves v unchanged; a zero-length input yields (0, 0) rather
	 * than dividing by zero.
	 */
	public static Vector2D getNormalized(Vector2D v) {
		float v_length = v.getLength();
		return (v_length == 0) ? new Vector2D() : new Vector2D(v.x / v_length, v.y / v_length);
	}

	/**
	 * Calculates the signed angle between two vector2D.
	 * <p/>
	 * Angle between two signed vectors can be calculated using the following
	 * <pre>
	 *     (angle_vector1) : a1 = atan2(v.y, v.x);
	 *     (angle_vector2) : a2 = atan2(w.y, w.x);
	 * </pre>
	 * The signed angle from vector v to vector w is calculated as:
	 * <pre>
	 *          : angle = a2-a1
	 * </pre>
	 * The result is not wrapped into the range [-PI, PI].
	 *
	 * @param v the vector for which the signed angle difference to vector w is calculated
	 * @param w the vector to which vector v is compared with
	 * @return the signed angle from vector v to vector w
	 */
	public static float getSignedAngleBetween(Vector2D v, Vector2D w) {
		// Normalizing does not change atan2's result; a zero vector becomes (0, 0), whose atan2 is
		// 0.
		w = getNormalized(w);
		v = getNormalized(v);

		double arg_w = Math.atan2(w.y, w.x);
		double arg_v = Math.atan2(v.y, v.x);

		// The difference can lie anywhere in (-2*PI, 2*PI), e.g. from angle 3 to angle -3 gives
		// -6.
		return (float) (arg_w - arg_v);
	}

	public static Vector2D subtract(Vector2D minuend, Vector2D subtrahend) {
		return new Vector2D(minuend.x - subtrahend.x, minuend.y - subtrahend.y);
	}


	public Vector2D() {

	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2D(Vector2D other) {
		this.x = other.x;
		this.y = other.y;
	}

	/**
	 * Mutates and returns this so calls can be chained; use the copy constructor first to keep the
	 * original.
	 */
	public Vector2D add(Vector2D v) {
		x += v.getX();
		y += v.getY();
		return this;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Both setters mutate in place and return this for chaining.
	 */
	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2D set(Vector2D other) {
		this.x = other.getX();
		this.y = other.getY();
		return this;
	}

	@Override
	public String toString() {
		return String.format("(%.4f, %.4f)", x, y);
	}
}
