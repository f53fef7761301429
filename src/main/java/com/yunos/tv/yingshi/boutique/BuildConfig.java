package com.yunos.tv.yingshi.boutique;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.yunos.tv.yingshi.boutique";
  public static final String APPPACKAGENAME = "com.yunos.tv.yingshi.boutique";
  public static final String BASEVERSIONNAME = "null";
  public static final String BOOT_CFG_SUFFIX = "";
  public static final String BUILD_TYPE = "release";
  public static final String CLOSELIVE = "null";
  public static final boolean DEBUG = false;
  public static final String DEVICEMODEL = "null";
  public static final String DEVICEPARAM = "null";
  public static final String DMODEPARAM = "null";
  public static final int DOMAINLICENSE = 1;
  public static final boolean D_MODE = false;
  public static final String EXTPARAM = "null";
  public static final String FLAVOR = "";
  public static final boolean IS_LITE_MODE = true;
  public static final String MTLPRODUCTBUILDID = "12676228";
  public static final String MTLPRODUCTID = "tvyingshi_atlas";
  public static final String NEWACTIVITY_SCHEME = "tvblitzweb";
  public static final boolean OPENDATAPANEL = false;
  public static final boolean OPERATOR_CHANNEL = false;
  public static final String OPERATOR_PID = "null";
  public static final boolean PORTRAITTAB = false;
  public static final boolean SCREENPLAY_BACKEXIT = false;
  public static final boolean SHOWGUIDER = true;
  public static final boolean UNIVERSALSEARCH = false;
  public static final String USEPLATFORM = "null";
  public static final int VERSION_CODE = 2120707803;
  public static final String VERSION_NAME = "7.7.8.3";
  public static final String YINGSHI_SCHEME = "yunostv_yingshi";
  public static final boolean isAccountSdkServer = false;
  public static final boolean isRemoteSo = false;
}
