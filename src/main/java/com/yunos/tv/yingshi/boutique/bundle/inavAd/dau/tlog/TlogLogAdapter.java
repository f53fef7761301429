/*
 * Implements d by forwarding every call to TLog's static methods, through one instance created on
 * first use. Methods a to e map to verbose, debug, info, warn and error in both the varargs and
 * the single-message forms. The two Throwable forms map to warn and error and print any Exception
 * instead of passing it on. f sends a trace log, and a(String) returns a module's level name.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.tlog;

import com.taobao.c.a.d;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogController;

public class TlogLogAdapter implements d {
    static d instance = null;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static d getInstance() {
        if (instance == null) {
            instance = new TlogLogAdapter();
        }
        return instance;
    }

    @Override
    public void a(String module, String... msgs) {
        TLog.logv(module, msgs);
    }

    @Override
    public void b(String module, String... msgs) {
        TLog.logd(module, msgs);
    }

    @Override
    public void c(String module, String... msgs) {
        TLog.logi(module, msgs);
    }

    @Override
    public void d(String module, String... msgs) {
        TLog.logw(module, msgs);
    }

    @Override
    public void e(String module, String... msgs) {
        TLog.loge(module, msgs);
    }

    @Override
    public void a(String module, String message) {
        TLog.logv(module, message);
    }

    @Override
    public void b(String module, String message) {
        TLog.logd(module, message);
    }

    @Override
    public void c(String module, String message) {
        TLog.logi(module, message);
    }

    @Override
    public void d(String module, String message) {
        TLog.logw(module, message);
    }

    @Override
    public void e(String module, String message) {
        TLog.loge(module, message);
    }

    @Override
    public void a(String module, String message, Throwable throwable) {
        try {
            TLog.logw(module, message, throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(String module, String message, Throwable throwable) {
        try {
            TLog.loge(module, message, throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void f(String module, String content) {
        TLog.traceLog(module, content);
    }

    @Override
    public String a(String moduleName) {
        // Starts from LogLevel.N's name and replaces it only when the controller exists and holds
        // a level for the module, so unknown modules report N.
        String logLevel = LogLevel.N.toString();
        TLogController tlogController = TLogController.getInstance();
        if (tlogController != null) {
            LogLevel level = tlogController.getLogLevel(moduleName);
            if (level != null) {
                logLevel = level.toString();
            }
        }
        return logLevel;
    }
}
