/*
 * Advances a spring in sub-steps of at most 0.02 s of scaled time. integrate moves the velocity
 * field toward the position field, with target as its rate of change, and isFinished checks
 * whether the two lie within threshold. update caps each tick at 1/30 s and snaps velocity onto
 * position once settled. Subclasses must allocate all vector fields first.
 */
package com.youku.tv.widget.scroller;

public class SpringMotion<T extends VectorLike<T>> extends DampedSpring<T> {


	protected T position;
	protected T velocity;

	protected T scratchA;
	protected T scratchB;
	protected T scratchC;
	protected T scratchD;

	private float threshold = 0.001f;
	private float stepSize = 0.02f;
	private float timeScale = 1;

	
	public void applyConfig(SpeedConfig config) {
		setTimeScale(config.deceleration);
		setThreshold(config.threshold);
		configure(config.speed, config.acceleration);
	}

	/**
	 * 
	 * @param factor
	 *            The timescale is multiply directly to the motion time
	 */
	public void setTimeScale(float factor) {
		timeScale = factor;
	}

	public void setPosition(T p) {

		position.set(p);
	}

	public T getPosition() {
		return position;

	}

	public void setVelocity(T v) {
		velocity.set(v);

	}

	public T getVelocity() {
		return velocity;
	}

	public void setThreshold(float t) {
		threshold = t;
	}

	public boolean isFinished() {

		return distance(position, velocity) < threshold;

	}

	public T integrate(float timeStep) {
		// With zero stiffness or damping, the spring is skipped and velocity jumps straight to
		// position.
		if ( this.stiffness == 0 || this.damping == 0) {
			velocity.set(position);
			return velocity;

		}
		float time = timeScale * timeStep;

		if (stepSize != 0) {
			// Example: timeScale 5 and a tick of 1/60 s give about 0.083 s, run as four 0.02 s
			// steps plus about 0.003 s.
			while (time > stepSize) {
				// The velocity, target and position fields fill stepSpring's position, velocity
				// and rest slots.
				stepSpring(velocity, target, position, stiffness, damping,
						stepSize);
				time -= stepSize;
			}
		}
		if (time > 0) {
			stepSpring(velocity, target, position, stiffness, damping, time);
		}
		return velocity;
	}
	/**
	 * 
	 * @param tick:心跳间隔。
	 */
	public boolean update(float tick) {
		boolean isScroller = false;
		float element_time = Math.min(tick, 1 / 30f);
		if (!isFinished()) {
			isScroller = true;

			integrate(element_time);
		}
		if (isScroller && isFinished()) {
			setVelocity(getPosition());
		}
		return isScroller;

	}

	public float distance(T n, T m) {
		return n.dst(m);
	}

	void stepSpring(T position, T velocity,
			T restPosition, float k,
			float dampening, float timestep) {
		
		VectorLike<T> scratchALike = scratchA.set(position); 
		T displacement =  scratchALike.sub(restPosition); 
		T velocityChange = springForce(scratchC, scratchD, displacement, velocity, k, dampening);
		velocityChange = 	velocityChange.scl(timestep);
		velocity.add(velocityChange);
		
		T stepDisplacement = scratchB.set(velocity).scl(timestep);
		
		position.add(stepDisplacement);
	}

}
