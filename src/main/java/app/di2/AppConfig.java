/*
 * Holds fixed build values as compile-time constants; only the platform map is built when the
 * class loads.
 */
package app.di2;

import java.util.HashMap;
import java.util.Map;

/** Build configuration constants. */
public final class AppConfig {
  public static final String ANDROID_TV_CONFIG_ID = "<ANDROIDTV_APP_ID>";

  /**
   * Holds {{app.orgHash}} and {{app.apiHash}} placeholders, so it is not a usable URL until both
   * are substituted.
   */
  public static final String API_BASE_URL_TEMPLATE =
      "https://{{app.orgHash}}.customer.core.service.example/{{app.apiHash}}";

  public static final String APPLICATION_ID = "com.example.tvapp";

  public static final String APP_KEY = "f88ad227f5a2f8cc";

  public static final String BUILD_TIMESTAMP = "2024-02-08T08:51:17Z";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final Boolean DEBUG_BOXED = Boolean.FALSE;

  /**
   * DEBUG_ALIAS and DEBUG_ALIAS_2 refer to the same Boolean.FALSE object as DEBUG_BOXED.
   */
  public static final Boolean DEBUG_ALIAS = DEBUG_BOXED;

  public static final Boolean DEBUG_ALIAS_2 = DEBUG_ALIAS;

  public static final String DEFAULT_LOCALE = "en";

  public static final String FLAVOR = "exampleAndroidTvProd";

  public static final String FLAVOR_SUFFIX = "";

  public static final String SDK_VERSION = "1.86.1";

  public static final String SHORT_HASH = "f81c4a4b";

  public static final int VERSION_CODE = 9440;

  public static final String VERSION_NAME = "3.86.1";

  /**
   * Keyed by platform name and filled by an instance initializer of an anonymous HashMap subclass;
   * the androidtv value equals ANDROID_TV_CONFIG_ID.
   */
  public static final Map<String, String> PLATFORM_CONFIG_IDS =
      new HashMap<String, String>() {
        {
          put("androidtv", "<ANDROIDTV_APP_ID>");
          put("firetv", "<FIRETV_APP_ID>");
        }
      };
}
