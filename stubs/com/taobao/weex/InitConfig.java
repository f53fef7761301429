/* Stand-in for the Weex SDK's start-up configuration: the adapters the app hands in. */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

/**
 * Builder fills one InitConfig in place and build() returns that same object, so later setter
 * calls still change it, whereas Weex's build() copies into a new config. The storage and
 * WebSocket adapters have no getter here.
 */
public class InitConfig {
    IWXHttpAdapter httpAdapter;
    IWXImgLoaderAdapter imgAdapter;
    IWXUserTrackAdapter utAdapter;
    IWXJSExceptionAdapter jsExceptionAdapter;
    IWXStorageAdapter storageAdapter;
    IWebSocketAdapterFactory webSocketAdapterFactory;

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public IWXUserTrackAdapter getUtAdapter() {
        return utAdapter;
    }

    public IWXJSExceptionAdapter getJSExceptionAdapter() {
        return jsExceptionAdapter;
    }

    public static class Builder {
        private final InitConfig mConfig = new InitConfig();

        public Builder setHttpAdapter(IWXHttpAdapter httpAdapter) {
            mConfig.httpAdapter = httpAdapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            mConfig.imgAdapter = imgAdapter;
            return this;
        }

        public Builder setUtAdapter(IWXUserTrackAdapter utAdapter) {
            mConfig.utAdapter = utAdapter;
            return this;
        }

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter jsExceptionAdapter) {
            mConfig.jsExceptionAdapter = jsExceptionAdapter;
            return this;
        }

        public Builder setStorageAdapter(IWXStorageAdapter storageAdapter) {
            mConfig.storageAdapter = storageAdapter;
            return this;
        }

        public Builder setWebSocketAdapterFactory(IWebSocketAdapterFactory factory) {
            mConfig.webSocketAdapterFactory = factory;
            return this;
        }

        public InitConfig build() {
            return mConfig;
        }
    }
}
