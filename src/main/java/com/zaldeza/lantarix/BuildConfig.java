package com.zaldeza.lantarix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zaldeza.lantarix";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.9.8";
  public static final int VERSION_CODE = 55;
}
