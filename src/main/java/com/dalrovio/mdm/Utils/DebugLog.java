package com.dalrovio.mdm.Utils;

import android.util.Log;

import com.dalrovio.mdm.JiranMDM;

/**
 * Wrappers over android.util.Log that return the message, so a call can log and reuse the text in
 * one expression.
 */
public class DebugLog {
  public static String debug(String tag, String message) {
    return debugGated(false, tag, message);
  }

  /**
   * When gated and app logging is off, nothing is logged and "" is returned; ungated calls always
   * log.
   */
  public static String debugGated(boolean gated, String tag, String message) {
    if (gated && !JiranMDM.isDebugMode()) return "";

    Log.d(tag, message);
    return message;
  }

  public static String error(String tag, String message) {
    return errorGated(false, tag, message);
  }

  public static String errorGated(boolean gated, String tag, String message) {
    if (gated && !JiranMDM.isDebugMode()) return "";

    Log.e(tag, message);
    return message;
  }

  public static String info(String tag, String message) {
    return infoGated(false, tag, message);
  }

  public static String infoGated(boolean gated, String tag, String message) {
    if (gated && !JiranMDM.isDebugMode()) return "";

    Log.i(tag, message);
    return message;
  }

  public static String warn(String tag, String message) {
    return warnGated(false,  tag, message);
  }

  public static String warnGated(boolean gated, final String tag, String message) {
    if (gated && !JiranMDM.isDebugMode()) return "";

    Log.w(tag, message);
    return message;
  }
}
