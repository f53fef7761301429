package com.yunos.tv.common.device;

public interface DevicePerformance {
	int DEVICE_PERFORMANCE_0 = 0;
	int DEVICE_PERFORMANCE_1 = 1;
	int DEVICE_PERFORMANCE_2 = 2;
	int DEVICE_PERFORMANCE_3 = 3;
	
	/**
	 * Negative values are the LOW levels. They sort below DEVICE_PERFORMANCE_0 in numeric
	 * comparisons.
	 */
	int DEVICE_PERFORMANCE_LOW1 = -1;
	int DEVICE_PERFORMANCE_LOW2 = -2;
	
    /**
     * @return one of DEVICE_PERFORMANCE_LOW1, DEVICE_PERFORMANCE_LOW2, DEVICE_PERFORMANCE_0, DEVICE_PERFORMANCE_1, DEVICE_PERFORMANCE_2, DEVICE_PERFORMANCE_3
     */
    int getPerformanceLevel();
}
