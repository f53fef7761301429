package com.yunos.tv.yingshi.daemon;

import android.content.Context;

import com.marswin89.marsdaemon.DaemonConfigurations;

/**
 * The configuration of the daemon pair that keeps the app alive: the main process and its
 * ":assistant" process that HECinemaApplication recognises.
 */
public class DaemonUtils {

	public static DaemonConfigurations createConfigurations(Context context) {
		String pkg = context.getPackageName();
		DaemonConfigurations.DaemonConfiguration persistent = new DaemonConfigurations.DaemonConfiguration(
				pkg, "com.yunos.tv.yingshi.daemon.PersistentService", "com.yunos.tv.yingshi.daemon.PersistentReceiver");
		DaemonConfigurations.DaemonConfiguration assistant = new DaemonConfigurations.DaemonConfiguration(
				pkg + ":assistant", "com.yunos.tv.yingshi.daemon.AssistantService", "com.yunos.tv.yingshi.daemon.AssistantReceiver");
		return new DaemonConfigurations(persistent, assistant);
	}
}
