/*
 * Gates logging by level: the level methods write to android.util.Log when that level's flag is
 * set, and also call com.taobao.c.a.a unless verbose level is active. The static initializer reads
 * the system property "debug.aliplayer.loglevel", maps it to a LogLevel and calls setLogLevel,
 * which rewrites all five flags; because it runs after the field initializers, the initial true
 * values do not survive class loading. The public flags can be written directly later, but
 * verboseActive changes only through setLogLevel. logRemote and the milestone methods ignore both
 * the flags and verboseActive.
 */
package com.youku.aliplayercommon.utils;

import android.util.Log;

public class LogUtils {
  public static boolean errorEnabled= true;
  public static boolean warningEnabled = true;
  public static boolean infoEnabled = true;
  public static boolean debugEnabled= true;
  public static boolean verboseEnabled = true;

  private static boolean verboseActive = false;

  public enum LogLevel {
    error(0),
    warning(1),
    info(2),
    debug(3),
    verbose(4);

    private int code = 0;
    LogLevel(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }

    public static LogLevel from(String strLevel) {
      for(LogLevel val : LogLevel.values()) {
        if(val.toString().equals(strLevel))
          return val;
      }
      // Matching is exact and case-sensitive on the constant names, so "DEBUG" or null both fall
      // back to error.
      return error;
    }
  }

  private static String readLogLevelProperty(){
    final String debugAliPlayerLoglevel = "debug.aliplayer.loglevel";
    return SystemPropGetter.get(debugAliPlayerLoglevel);
  }

  public static LogLevel getLogLevel() {
    String strLevel = readLogLevelProperty();

    return LogLevel.from(strLevel);
  }

  public static void setLogLevel(LogLevel level) {
    errorEnabled = false;
    warningEnabled = false;
    infoEnabled = false;
    debugEnabled = false;
    verboseEnabled = false;

    // No break until error, so each level also turns on every less detailed level: info sets info,
    // warning and error true and leaves debug and verbose false.
    switch(level) {
      case verbose:
        verboseEnabled = true;
      case debug:
        debugEnabled = true;
      case info:
        infoEnabled = true;
      case warning:
        warningEnabled = true;
      case error:
        errorEnabled = true;
        break;

      default:
        errorEnabled = true;
        warningEnabled = true;
        debugEnabled = true;
    }

    // verboseActive is true only for verbose, so at that level the gated methods write to
    // android.util.Log alone and skip the second call.
    if(level == LogLevel.verbose){
      verboseActive = true;
    } else {
      verboseActive = false;
    }
  }

  static {
    LogLevel level = getLogLevel();
    setLogLevel(level);
  }

  public static void logDebug(String tag, String... args) {
    if (debugEnabled) {
      StringBuilder sb = new StringBuilder();
      // Each argument is followed by one space, so ("a", "b") logs "a b " with a trailing space,
      // and an empty array logs an empty string.
      for (int i = 0; i < args.length; i++) {
        sb.append(args[i]);
        sb.append(" ");
      }
      Log.d(tag, sb.toString());
    }

    // Reached even when debugEnabled is false; the second call gets the raw array, not the joined
    // string.
    if(verboseActive) return;
    com.taobao.c.a.a.b(tag, args);
  }

  public static void logDebug(String tag, String log) {
    if (debugEnabled) {
      Log.d(tag, log);
    }

    if(verboseActive) return;
    com.taobao.c.a.a.b(tag, log);
  }

  public static void logInfo(String tag, String... msg) {
    if (infoEnabled) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < msg.length; i++) {
        sb.append(msg[i]);
        sb.append(" ");
      }
      Log.i(tag, sb.toString());
    }

    if(verboseActive) return;
    com.taobao.c.a.a.c(tag, msg);
  }

  public static void logInfo(String tag, String msg) {
    if (infoEnabled) {
      Log.i(tag, msg);
    }

    if(verboseActive) return;
    com.taobao.c.a.a.c(tag, msg);
  }

  public static void logRemote(String tag, String msg){
    com.taobao.c.a.a.c(tag, msg);
  }

  public static void logWarning(String tag, String... msg) {
    if (warningEnabled) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < msg.length; i++) {
        sb.append(msg[i]);
        sb.append(" ");
      }
      Log.w(tag, sb.toString());
    }

    if(verboseActive) return;
    com.taobao.c.a.a.d(tag, msg);
  }

  public static void logWarning(String tag, String msg) {
    if (warningEnabled) {
      Log.w(tag, msg);
    }

    if(verboseActive) return;
    com.taobao.c.a.a.d(tag, msg);
  }

  public static void logError(String tag, String error) {
    if (errorEnabled) {
      Log.e(tag, error);
    }

    if(verboseActive) return;
    com.taobao.c.a.a.e(tag, error);
  }

  public static void logErrorWithThrowable(String tag, String error,
      Throwable ex) {
    if (errorEnabled) {
      Log.e(tag, error, ex);
    }

    if (verboseActive)
      return;
    com.taobao.c.a.a.b(tag, error, ex);
  }

  public static void logMilestone(String tag,String error){
    // For tag "Player" both calls receive "Player_Milestone".
    Log.i(tag + "_Milestone", error);
    com.taobao.c.a.a.c(tag + "_Milestone", error);
  }

  public static void logMilestones(String tag,String... error){
    StringBuilder sb = new StringBuilder();
    for(int i = 0;i<error.length;i++){
        sb.append(error[i]);
        sb.append(" ");
    }
    Log.i(tag + "_Milestone", sb.toString());

    com.taobao.c.a.a.c(tag + "_Milestone", error);
  }

}
