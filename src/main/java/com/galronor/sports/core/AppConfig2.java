package com.galronor.sports.core;

/**
 * Plain static fields with no synchronization. These defaults hold until something assigns them.
 */
public class AppConfig2 {
  public static int sessionCount = 0;
  public static String appName = "";
  public static String appId = "";
  public static String buildFlavor = "";
  public static String installChannel = "";
  public static String versionName = "1.0.0";
  public static String userId = "";
  public static String deviceId = "";
  public static boolean debugMode = false;
  public static int logLevel = 1;

  public static String sdkVersion =  "";
}
