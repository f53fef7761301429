/*
 * Declares the Mtop request contract: data-object base types and a request base class that reads
 * its API name and version by reflection. It also defines a client interface for sending requests
 * and a callback interface for typed results, plus enums for where data came from and what failed.
 */
package com.youku.ott.ottarchsuite.support.api;

import android.support.annotation.NonNull;

import com.tmalltv.tv.lib.ali_tvsharelib.all.dataobj.DataObj;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

public class MtopPublic {

    public static abstract class MtopDo extends DataObj implements mtopsdk.mtop.domain.IMTOPDataObject {}

    public static abstract class MtopBaseReq extends MtopDo {

        /**
         * Reads a field named API_NAME on the runtime subclass, so every concrete request must
         * declare it. A missing or inaccessible field becomes a RuntimeException wrapping the
         * cause.
         */
        public final String _getApiName() {
            try {
                return ReflectUtil.getFieldValue(this, getClass(), "API_NAME");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }
        /**
         * Same lookup for a field named VERSION, with the same failure behaviour.
         */
        public final String _getApiVer() {
            try {
                return ReflectUtil.getFieldValue(this, getClass(), "VERSION");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        private Map<String, Object> mAtts;
        /**
         * The map is created lazily on first access. The accessor is package-private, so only code
         * in this package can read or add attributes.
         */
        Map<String, Object> atts() {
            if (mAtts == null) {
                mAtts = new HashMap<>();
            }
            return mAtts;
        }
    }

    public enum MtopDataSource {
        NETWORK,
        CACHE,
    }

    public enum MtopErr {
        ERR_MTOP_SDK,
        ERR_INVALID_RESP,
        @Deprecated ERR_TVH_UNDEFINE,
        ERR_APP_UNDEFINE,
    }

    // Mtop operator
    public interface MtopClient {
        void addListener(MtopCallback listener);
        boolean removeListener(MtopCallback listener);

        /**
         * doCls names the data-object class that the response is parsed into; the result is then
         * delivered through reqListener.
         */
        int send(MtopBaseReq req, Class<? extends MtopDo> doCls, MtopCallback reqListener);
    }

    // Mtop response callback with specified DataObject
    public interface MtopCallback<T extends MtopDo> {
        /**
         * respDo is declared non-null, and dataSource says whether the response came from the
         * network or the cache.
         */
        void onSuccess(MtopBaseReq req, @NonNull T respDo, MtopDataSource dataSource);
        void onError(MtopBaseReq req, MtopErr mtopErr);
    }

    public static final String MTOP_INSTANCE_ID = "INNER";

}
