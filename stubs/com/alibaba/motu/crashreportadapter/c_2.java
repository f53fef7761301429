/* Stand-in for the crash report adapter: reports a business error. Nothing is uploaded; the
 * error is kept in the app monitor's memory (module "motu"). */
package com.alibaba.motu.crashreportadapter;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class c_2 {

    public void a(Context context, a_2 error) {
        if (error != null) {
            AppMonitor.Alarm.commitFail("motu", String.valueOf(error.l), error.b, error.a);
        }
    }
}
