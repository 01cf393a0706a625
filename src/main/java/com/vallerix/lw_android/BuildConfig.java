package com.vallerix.lw_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.vallerix.lw_android";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "Official";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1-debug";
  public static final boolean LOG_DEBUG = true;
}
