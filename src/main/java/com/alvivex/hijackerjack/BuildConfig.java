package com.alvivex.hijackerjack;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alvivex.hijackerjack";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 361;
  public static final String VERSION_NAME = "3.61";
}
