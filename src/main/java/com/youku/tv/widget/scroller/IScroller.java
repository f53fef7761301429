package com.youku.tv.widget.scroller;

/**
 * A scroller that moves towards a position over elapsed time.
 *
 * @see com.youku.tv.widget.scroller.Scroller2
 */
public interface IScroller {
	/**
	 * Each constant maps to a preset in SpeedConfig.presetFor.
	 */
	public enum SpeedPara {
		FAST_SPEED, MEDIUM_SPEED, SLOW_SPEED, SLOWER_SPEED
	};

	public void setPosition(float x, float y);

	public boolean isFinished();

	/**
	 * Steps the motion by the elapsed seconds; returns false if it was already finished.
	 */
	public boolean advance(float elapsedSec);

	/**
	 * Returns the current velocity.
	 * 
	 */
	public int getVelocityX();

	public void setVelocity(float x, float y);

	/**
	 * Returns the current velocity.
	 * 
	 */
	public int getVelocityY();

	public int getPositionX();

	public int getPositionY();

}
