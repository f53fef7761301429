/*
 * Holds the stiffness, damping and rest target shared by spring simulations over any VectorLike
 * type; configure derives damping from stiffness and mass as the critical value.
 */
package com.youku.tv.widget.scroller;

import android.util.Log;

public class DampedSpring <T extends VectorLike<T>> {


	protected T target;
	protected float stiffness;
	protected float damping;

	public T springForce(
			T result,
			T scratch, 
			T displacement,
			T velocity,
			float kd,
			float ks) {

		// Computes -kd*displacement - ks*velocity into result and overwrites scratch.
		result.set(displacement);
		scratch.set(velocity);
		result.scl(-kd);
		scratch.scl(ks);
		result.sub(scratch);
		return result;
	}

	public static float criticalDamping(float k, float m) {
		return (float) (2 * Math.sqrt(k * m));
	}

	public DampedSpring() {
		// Default gives stiffness 10 and damping 2*sqrt(10), about 6.32.
		configure(10, 1);
	}

	public void setDamping(float kd) {
		damping = kd;
	}

	public void setStiffness(float ks) {
		this.stiffness = ks;
	}

	public void configure(float k, float m) {
		setStiffness(k);
		setDamping(criticalDamping(k, m));
		
		Log.v("sDampedValue", " mKd = " + damping + " mKs = " + stiffness);
	}

}
