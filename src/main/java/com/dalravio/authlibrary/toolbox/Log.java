package com.dalravio.authlibrary.toolbox;

// Logging is disabled: all methods are no-ops.
public class Log {

  public static void d(String tag, String message) {
  }

  public static void d(String tag, String message, Throwable throwable) {
  }

  public static void e(String tag, String message) {
  }

  public static void e(String tag, String message, Throwable throwable) {
  }
}
