/*
 * Holds the build configuration in static, unsynchronized fields. Each field keeps its declared
 * default until something assigns it: empty strings, false, 0, and 1 for domainLicense. Code that
 * reads these fields therefore sees the defaults if it runs before the values are copied in, so
 * the copy has to come first.
 */
package com.yunos.tv.yingshi.boutique;

/**
 * The app's build-time configuration. MainBuilderApplication copies BuildConfig into it before
 * anything else starts; ApplicationInitAgent hands the account values on to AccountManager. The
 * switches that no build sets keep their defaults.
 */
public class BoutiqueConfig {

	// copied from BuildConfig by MainBuilderApplication
	public static boolean showGuider;
	/**
	 * This is the only numeric field whose default isn't zero, so it reads as 1 before it is
	 * assigned.
	 */
	public static int domainLicense = 1;
	/**
	 * The String fields start as empty strings rather than null. A caller can therefore call
	 * methods on them or concatenate them even before the copy, without a null check.
	 */
	public static String deviceModel = "";
	public static boolean operatorChannel;
	public static String closeLive = "";
	public static String deviceParam = "";
	public static String dModeParam = "";
	public static String mtlProductId = "";
	public static String appPackageName = "";
	public static String yingshiScheme = "";
	public static String newActivityScheme = "";
	public static boolean liteMode;
	public static boolean universalSearch;
	/**
	 * Reads 0 until it is copied. A comparison against it made before that point treats the build
	 * as the lowest version.
	 */
	public static int versionCode;
	public static String versionName = "";
	public static String baseVersionName = "";
	public static String extParam = "";
	public static boolean openDataPanel;
	public static boolean portraitTab;
	public static boolean asynInit;
	public static boolean taitanMode;
	public static boolean screenplayBackExit;
	public static String envTag = "";

	// account and server values that ApplicationInitAgent hands to AccountManager
	public static String businessPid = "";
	public static String apiVersion = "";
	public static String urlHomepage = "";
	public static boolean agoo;
	public static String yingshiShellVersion = "";
	public static boolean modifyShellDefi;
	public static String urlCloud = "";
	public static String urlMTop = "";
	public static String urlWireless = "";
	public static String sdkTestAccount = "";
	public static String appSecret = "";
	public static String channelName = "";
	public static String userId = "";
	public static String authCode = "";
	public static String ykDefi = "";
	public static String wirelessKey = "";
	public static String secScript = "";
	/**
	 * Stays 0 unless assigned, so no port is set until then.
	 */
	public static int proxyPlayHttpPort;
	public static String configSuffix = "";
	public static String configFileSuffix = "";

	// feature switches of the product variants
	public static boolean enabled;
	public static boolean isBoutique;
	public static boolean isBoutiqueApp;
	public static boolean boutiqueEnabled;
	public static boolean isSimpleMode;
	public static boolean accsDisabled;
	public static boolean skipAgooTask;
	public static boolean disableAd;
	public static boolean disableWeexDialog;
	public static boolean feiBenDisabled;
	public static boolean multiModeDisabled;
	public static boolean isAsrDisabled;
	public static boolean classNotFoundHookEnabled;
	public static boolean externalBundleReminder;
	public static boolean enableTrimMemory;
	public static boolean releaseOnStop;
	public static boolean preloadPlayEnabled;
	public static boolean filterBackgroundComponents;
	public static boolean forceFullScreen;
	public static boolean isSmallWindowForced;
	public static boolean restrictFeedbackQa;
}
