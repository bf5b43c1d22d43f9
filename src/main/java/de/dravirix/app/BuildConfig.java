package de.dravirix.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uk.dravirix.mobile.app.Android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dravirixUk";
  public static final int VERSION_CODE = 4027002;
  public static final String VERSION_NAME = "4.27.2";
  public static final String APP_AUTH_SCHEME = "appauth.vendor.example";
  public static final String BASE_URL = "https://api.vendor.example";
  public static final String INIT_CONTEXT_URL = "/biz-war/deviceUX/Android/${osVersion}/72/${deviceId}/initContext?lang=${lang}&hardware=${hardware}&appversion=${appversion}";
  public static final String CREATE_CONTEXT_URL = "/biz-war/deviceUX/rld/Android/${osVersion}/72/${deviceId}/createContext?lang=${lang}&hardware=${hardware}&appversion=${appversion}";
  public static final String INIT_QUEUIT_URL = "/biz-war/deviceUX/Android/${osVersion}/72/initQueueit?lang=${lang}&hardware=${hardware}&appversion=${appversion}";
  public static final String APP_API_VERSION = "72";
  public static final boolean UseConsentTracking = true;
  public static final boolean IsBasketApp = false;
  public static final boolean UseMilesInsteadOfKM = true;
  public static final boolean AllowUntrustedSSL = false;
  public static final boolean LiveCycleDebug = false;
  public static final boolean LayoutInspectorDescription = false;
  public static final boolean PhoneSMSValidate = false;
  public static final long ConsentFunctional = 56L;
  public static final long ConsentEssential = 6L;
  public static final long ConsentMarketing = 64L;
  public static final long ConsentInitialSelection = 2L;
  public static final boolean PlayStoreAAB = false;
  public static final boolean ADJUST_PRODUCTION = true;
  public static final String OVERRIDE_MACROS_URL = "";
}
