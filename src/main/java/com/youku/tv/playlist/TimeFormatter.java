/*
 * Turns a millisecond duration into clock text: mm:ss under an hour, otherwise h:mm:ss with
 * unpadded hours.
 */
package com.youku.tv.playlist;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;

import java.util.Formatter;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatter{

	public static String formatTime(int duration) {
		int seconds = duration / 1000 % 60;
		int minutes = duration / 1000 / 60 % 60;
		int hours = duration / 1000 / 3600;
		StringBuilder builder = new StringBuilder();
		Formatter mFormatter = new Formatter(builder, Locale.getDefault());
		String result;
		// For example, 3725000 gives 1:02:05 and 65000 gives 01:05. Any negative input gives
		// 00:00.
		if (hours < 0 || minutes < 0 || seconds < 0) {
			hours = minutes = seconds = 0;
		}
		if (hours == 0) {
			result = mFormatter.format("%02d:%02d", minutes, seconds)
					.toString();
		} else {
			result = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		}
		if (BusinessConfig.DEBUG)
			Logger2.debug("PlayListUtils", "stringForTime: result=" + result);

		return result;
	}

}
