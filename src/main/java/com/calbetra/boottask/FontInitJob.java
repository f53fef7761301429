/*
 * Runs as a boot task that, on devices whose MiscUtils.getDeviceLevel is at least 2, builds a
 * FontConfig and asks FontManager to load a downloadable font into the app's files directory, then
 * logs the time spent. A static block reads the system property debug.use.test.font once per class
 * load, through reflection on android.os.SystemProperties. A value of "1", in any case, makes init
 * pick the test font URL and name instead of the default ones.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.fonts.FontConfig;
import com.yunos.tv.fonts.FontEnvironment;
import com.yunos.tv.fonts.FontManager;
import com.yunos.tv.util.MiscUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FontInitJob extends BooterPublic.BootTask {

	private static final String PUHUI_FONTS_URL = "https://cdn.example/launcher_assets/fonts/PuHuiTi-Regular.otf";

	private static final String PUHUI_FONTS_NAME = "PuHuiTi-Regular";

	private static final String STXingkai_FONTS_URL = "https://cdn.example/launcher_assets/fonts/STXingkai.ttf";

	private static final String STXingkai_FONTS_NAME = "STXingkai";

	private Application mApp;

	/**
	 * Public and static, so it is set before any instance exists and can be changed by other code
	 * before init reads it.
	 */
	public static boolean DEBUF_USE_TEST_FONT = false;

	static{
		// Any exception leaves the flag at its default of false.
		try {
			if ("1".equalsIgnoreCase(getSystemProperties("debug.use.test.font"))) {
				DEBUF_USE_TEST_FONT = true;
			} else {
				DEBUF_USE_TEST_FONT = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FontInitJob(){
		mApp = LegoApp.getApplication();
	}

	@Override
	public void run() {
        long start = System.currentTimeMillis();
        // Levels below 2 skip font loading, but the cost line is still logged.
        if (MiscUtils.getDeviceLevel() >= 2) {
		    init(mApp);
        }
		Log.e("FontsManager","init fonts cost = " + (System.currentTimeMillis() - start) + "ms");
	}


	/**
	 * This can be called without a task instance. The font path resolves to <filesDir>/fonts.
	 * FontEnvironment.prepare is called before FontManager.load.
	 */
	public static void init(Context context) {
		FontConfig config = new FontConfig();
		if (DEBUF_USE_TEST_FONT) {
			config.url = STXingkai_FONTS_URL;
			config.name = STXingkai_FONTS_NAME;
		} else {
			config.url = PUHUI_FONTS_URL;
			config.name = PUHUI_FONTS_NAME;
		}
		config.path = context.getFilesDir().getAbsolutePath() + "/fonts";
		FontEnvironment.prepare();
		FontManager.getInstance(context).load(config, new FontManager.Callback() {
			@Override public void onSuccess() {
				Log.e("FontsManager","download typeface complate");
			}
			@Override public void onFailure(Exception e) {

			}
		});
	}

	/**
	 * Returns null when any reflective step throws, so callers must accept null; the static block
	 * does, because "1".equalsIgnoreCase(null) is false.
	 */
	public static String getSystemProperties(String key) {
		String value = null;

		try {
			Class<?> clsSystemProperties = Class
					.forName("android.os.SystemProperties");
			Method methodGet = clsSystemProperties.getMethod("get",
					String.class);
			value = (String) methodGet.invoke(null, key);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
