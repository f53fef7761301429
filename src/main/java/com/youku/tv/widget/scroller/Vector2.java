package com.youku.tv.widget.scroller;

import java.io.Serializable;

/**
 * A Vector2 wraps two floats representing a two dimensional point or length. Most operations are defined "in place".
 */
public class Vector2 implements VectorLike<Vector2>, Serializable{

	public float x;

	public float y;
	
	  public Vector2 () {
	    
	  }

	/**
	 * Constructs a new vector with the specified <i>x</i> and <i>y</i> components.
	 * 
	 * @param x
	 *            the x-component of this vector
	 * @param y
	 *            the y-component of this vector
	 */
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets this vector to another.
	 * 
	 * @param vector
	 *            The vector to set this one to.
	 * @return This vector for the purpose of chaining methods together.
	 */
	@Override
	public Vector2 set(Vector2 vector) {
		x = vector.x;
		y = vector.y;
		return this;
	}

	/**
	 * Constructs a new vector from another.
	 * 
	 * @param vector
	 *            The vector to copy from.
	 */
	public Vector2(Vector2 vector) {
		set(vector);
	}

	/**
	 * Sets this vector's components.
	 * 
	 * @param x
	 *            x component
	 * @param y
	 *            y component
	 * @return This vector for the purpose of chaining methods together.
	 */
	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/**
	 * @return A copy of this vector.
	 */
	public Vector2 copy() {
		return new Vector2(this);
	}

	public VectorLike<Vector2> cpy() {
		return copy();
	}

	/**
	 * @return The magnitude of this vector.
	 */
	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * @return The magnitude of this vector squared.
	 */
	public float len2() {
		// The squared length avoids the square root; use it for comparisons.
		return x * x + y * y;
	}

	@Override
	public Vector2 sub(Vector2 v) {
		x -= v.x;
		y -= v.y;
		return this;
	}

	/**
	 * Normalizes this vector (reduces it to a unit length vector).
	 * 
	 * @return This vector for the purpose of chaining methods together.
	 */
	public Vector2 normalize() {
		final float len = len();
		// A zero vector is left as it is rather than divided by zero.
		if (len != 0) {
			x /= len;
			y /= len;
		}
		return this;
	}

	@Override
	public Vector2 add(Vector2 v) {
		x += v.x;
		y += v.y;
		return this;
	}

	/**
	 * Adds the given components to this vector.
	 * 
	 * @param x
	 *            The x-component to add.
	 * @param y
	 *            The y-component to add.
	 * @return This vector for the purpose of chaining methods together.
	 */
	public Vector2 add(float x, float y) {
		this.x += x;
		this.y += y;
		return this;
	}

	/**
	 * @param v
	 *            The other vector.
	 * @return The dot product between this and the other vector.
	 */
	public float dot(Vector2 v) {
		return x * v.x + y * v.y;
	}

	/**
	 * Throws ClassCastException unless the argument is a Vector2.
	 */
	public float dot(VectorLike<Vector2> v) {

		return this.dot((Vector2) v);
	}

	@Override
	public Vector2 scl(float f) {
		x *= f;
		y *= f;
		return this;
	}

	public Vector2 scl(Vector2 v) {
		x *= v.x;
		y *= v.y;

		return this;

	}

	@Override
	public float dst(Vector2 vector) {
		final float x_d = vector.x - x;
		final float y_d = vector.y - y;
		return (float) Math.sqrt(x_d * x_d + y_d * y_d);
	}

	public float dst2(Vector2 vector) {
		final float x_d = vector.x - x;
		final float y_d = vector.y - y;
		return x_d * x_d + y_d * y_d;
	}

	public float dst2(VectorLike<Vector2> v) {
		return dst2((Vector2) v);
	}

	/**
	 * Limites this vector's length to given value
	 * 
	 * @param limit
	 *            The max length
	 * @return This vector for chaining
	 */

	public Vector2 limitTo(float limit) {
		// Compares squared lengths to skip the square root. Example: (6, 8) with limit 5 has len2
		// 100 > 25 and becomes (3, 4).
		if (len2() > limit * limit) {
			normalize();
			scl(limit);
		}
		return this;
	}

	public VectorLike<Vector2> limit(float limit) {
		return limitTo(limit);
	}

	public Vector2 clampTo(float min, float max) {

		float len2 = len2();

		// A zero vector is returned unchanged because it has no direction. Otherwise the length is
		// raised to min or cut to max.
		final Vector2 vec = len2 == 0 ? this : (len2 > max * max ? normalize().scl(max) : (len2 < min * min ? normalize()
				.scl(min) : this));
		return vec;
	}

	public VectorLike<Vector2> clamp(float min, float max) {
		return clampTo(min, max);
	}

	/**
	 * Linearly interpolates between this vector and the target vector by alpha which is in the range [0,1]. The result
	 * is stored in this vector. *
	 * 
	 * @param target
	 *            The target vector
	 * @param alpha
	 *            The interpolation coefficient
	 * @return This vector for chaining.
	 */
	public Vector2 lerp(Vector2 target, float alpha) {
		// Alpha is not clamped: 0 keeps this vector, 1 copies target, and values outside [0,1]
		// extrapolate.
		final float invAlpha = 1.0f - alpha;
		this.x = (x * invAlpha) + (target.x * alpha);
		this.y = (y * invAlpha) + (target.y * alpha);
		return this;
	}

	

	public VectorLike<Vector2> lerp(VectorLike<Vector2> target, float alpha) {
		return lerp((Vector2) target, alpha);
	}

	/**
	 * These are shared mutable instances. Never modify them, since every user would see the
	 * change.
	 */
	public static final Vector2 X = new Vector2(1, 0);
	public static final Vector2 Y = new Vector2(0, 1);
	public static final Vector2 Zero = new Vector2(0, 0);

	/**
	 * Returns the shared Zero instance, not a fresh vector.
	 */
	public Vector2 zeroVector() {
		return Zero;
	}

	public VectorLike<Vector2> nor() {

		return normalize();
	}

	public VectorLike<Vector2> zero() {

		return zeroVector();
	}

	public VectorLike<Vector2> scl(VectorLike<Vector2> multiplier) {
		return scl((Vector2) multiplier);
	}

}
