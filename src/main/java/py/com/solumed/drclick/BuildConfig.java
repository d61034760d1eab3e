package py.com.solumed.drclick;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "py.com.solumed.drclick";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.4.2";
  public static final int VERSION_CODE = 32;
}
