package com.yunos.tv.yingshi;

/**
 * The class loader that the application's own classes are loaded from (HECinemaApplication loads
 * ApplicationInitAgent through it, the player SDK its plug-ins).
 */
public class ClassLoaderHolder {

	public static ClassLoader getClassLoader() {
		return ClassLoaderHolder.class.getClassLoader();
	}
}
