/* Stand-in for the device evaluator SDK's start. It would score the device's hardware; the
 * stand-in scores nothing. */
package com.taobao.tbdeviceevaluator;

import android.app.Application;

import java.util.HashMap;

public class TBHardwareLauncher {

    public void init(Application application, HashMap<String, Object> params) {
    }
}
