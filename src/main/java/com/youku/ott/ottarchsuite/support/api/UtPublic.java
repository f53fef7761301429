/*
 * Defines UT tracking: a tracker interface with three send variants plus getters for app key,
 * utdid and debug key. It also defines a mutable event object that is built with chained setters
 * and checked by prepare before it is sent.
 */
package com.youku.ott.ottarchsuite.support.api;

import android.support.annotation.NonNull;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.ut.mini.g;
import com.yunos.tv.ut.TBSInfo;

import java.util.Properties;

public class UtPublic {

    // Ut operator
    public interface UtTracker {
        void send(UtEvent utEvt);
        void sendImmediately(UtEvent utEvt);
        void sendDeferred(UtEvent utEvt);

        String getAppKey();
        String getUtdid();
        String getRealtimeDebugKey();
    }

    // Ut event data
    public static class UtEvent {
        public String trackerId;

        // ut data
        public String name;
        public Properties props;

        public String appName;
        public TBSInfo tbsInfo;

        public UtEvent setName(String name) {
            this.name = name;
            return this;
        }
        /**
         * A null argument is ignored. When the event has no props yet, it adopts the passed
         * Properties object itself, so later changes to the caller's object show up in the event.
         * Otherwise the two sets are combined through PropUtil.merge.
         */
        public UtEvent mergeProps(Properties props) {
            if (props != null) {
                if (this.props == null) {
                    this.props = props;
                } else {
                    this.props = PropUtil.merge(this.props, props);
                }
            }
            return this;
        }
        public UtEvent setTbsInfo(TBSInfo tbsInfo) {
            this.tbsInfo = tbsInfo;
            return this;
        }

        /**
         * Returns false and changes nothing when the name is not a valid string. Otherwise it
         * fills in empty props and, if trackerId is missing, a default from g.a().c().
         */
        public boolean prepare() {
            boolean ret = false;
            if (StrUtil.isValidStr(name)) {
                ret = true;
                if (props == null) props = new Properties();
                if (!StrUtil.isValidStr(trackerId)) {
                    trackerId = g.a().c();
                }
            }
            return ret;
        }

        @NonNull
        @Override
        public String toString() {
            String dump = "evt: " + name
                    + ", prop: " + PropUtil.dump(props);
            // The app name is included in the dump only when it is set.
            if (StrUtil.isValidStr(appName)) {
                dump += ", app: " + appName;
            }
            return dump;
        }
    }


}
