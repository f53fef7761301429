/*
 * Bundles values for a spring: speed becomes stiffness, acceleration the mass for critical
 * damping, deceleration the time scale, and threshold the settle distance.
 */
package com.youku.tv.widget.scroller;

public class SpeedConfig {

	public float speed = 10;
	public float acceleration = 1;
	public float deceleration = 5;
	public float threshold = 0.5f;

	/**
	 * Create a SpeedConfig by preset SpeedPara.
	 * 
	 * @param para
	 *            The preset speed that set to config.
	 * @return A SpeedConfig which has preset speed.
	 */
	public static SpeedConfig presetFor(IScroller.SpeedPara para) {
		// Presets differ only in speed and deceleration and keep threshold 0.5; a higher speed
		// gives a stiffer, more damped spring, and a null or unmatched para gets the FAST values.
		SpeedConfig config;
		if (para == IScroller.SpeedPara.FAST_SPEED) {
			config = new SpeedConfig();
			config.speed = 10;
			config.acceleration = 1;
			config.deceleration = 5;
		} else if (para == IScroller.SpeedPara.MEDIUM_SPEED) {
			config = new SpeedConfig();
			config.speed = 20;
			config.acceleration = 1;
			config.deceleration = 5;
		} else if (para == IScroller.SpeedPara.SLOW_SPEED) {
			config = new SpeedConfig();
			config.speed = 30;
			config.acceleration = 1;
			config.deceleration = 4;
		} else if (para == IScroller.SpeedPara.SLOWER_SPEED) {
			config = new SpeedConfig();
			config.speed = 40;
			config.acceleration = 1;
			config.deceleration = 4;
		} else {
			config = new SpeedConfig();
			config.speed = 10;
			config.acceleration = 1;
			config.deceleration = 5;
		}
		return config;
	}

}
