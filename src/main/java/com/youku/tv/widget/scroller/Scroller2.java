/*
 * Adapts a two-dimensional spring simulation to IScroller: callers set a position, then call
 * advance with elapsed seconds each frame until it returns false, reading integer positions and
 * velocities in between. Speed presets map to SpeedConfig values that set the spring's stiffness,
 * damping, time scale and settle threshold.
 */
package com.youku.tv.widget.scroller;

import android.content.Context;

public class Scroller2 implements IScroller {
	private static final String TAG = Scroller2.class.getSimpleName();

	Vector2 position = new Vector2();
	Vector2 velocity = new Vector2();
	protected Vector2SpringMotion spring = new Vector2SpringMotion();

	public Scroller2(Context context, SpeedPara para) {
		// setSpeed at the end of the constructor replaces this time scale and threshold with the
		// preset's values.
		spring.setTimeScale(5);
		spring.setVelocity(Vector2.Zero);
		spring.setThreshold(0.5f);
		position.set(Vector2.Zero);

		setSpeed(para);
	}

	public Scroller2(Context context) {
		this(context, SpeedPara.FAST_SPEED);
	}

	/**
	 * Set scroller's speed.
	 * 
	 */
	public void setSpeed(SpeedPara para) {
		setSpeedConfig(SpeedConfig.presetFor(para));
	}

	public void setSpeedConfig(SpeedConfig config) {
		spring.applyConfig(config);
	}

	@Override
	public final boolean isFinished() {
		return spring.isFinished();
	}

	/**
	 * Returns the current velocity.
	 * 
	 */
	@Override
	public final int getVelocityX() {
		// The int cast truncates toward zero.
		return (int) spring.getVelocity().x;
	}

	/**
	 * Returns the current velocity.
	 * 
	 */
	@Override
	public final int getVelocityY() {
		return (int) spring.getVelocity().y;
	}

	@Override
	public final int getPositionX() {
		return (int) spring.getPosition().x;
	}

	@Override
	public final int getPositionY() {
		return (int) spring.getPosition().y;
	}

	@Override
	public boolean advance(float elapsedSec) {
		if (isFinished())
			return false;
		spring.update(elapsedSec);
		return true;
	}

	@Override
	public void setPosition(float x, float y) {
		position.set(x, y);
		spring.setPosition(position);
	}

	@Override
	public void setVelocity(float x, float y) {
		velocity.set(x, y);
		spring.setVelocity(velocity);
		spring.setPosition(velocity);
	}

}
