/*
 * When a.a().b() returns true, turns on UT realtime debug upload. It passes c.a().a an option map
 * with the upload URL, the realtime debug key from SupportApiBu and sampling set to "true".
 */
package com.calbetra.boottask;

import android.util.Log;
import com.tmalltv.tv.lib.ali_tvsharelib.all.a.a;
import com.ut.mini.b.c;
import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.ott.ottarchsuite.support.api.SupportApiBu;

import java.util.HashMap;

public class UtRealtimeDebugInitJob extends BooterPublic.BootTask {
    public UtRealtimeDebugInitJob() {
    }

    public void run() {
        if (a.a().b()) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("", "use realtime debug: " + SupportApiBu.api().ut().getRealtimeDebugKey());
            }

            // Raw HashMap. The debug key is fetched from SupportApiBu again here rather than
            // reused from the log line.
            HashMap option = new HashMap();
            option.put("debug_api_url", "http://debug-upload.example/online/UploadRecords.do");
            option.put("debug_key", SupportApiBu.api().ut().getRealtimeDebugKey());
            option.put("debug_sampling_option", "true");
            c.a().a(option);
        }

    }
}
