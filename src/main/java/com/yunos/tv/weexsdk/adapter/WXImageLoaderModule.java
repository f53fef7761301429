/*
 * Weex module exposing pause and resume to JavaScript; each body runs on the main thread and only
 * reads the instance's context without using it.
 */
package com.yunos.tv.weexsdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXImageLoaderModule extends WXModule {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @JSMethod
    public void pause() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mWXSDKInstance.getContext();
            }
        });

    }

    @JSMethod
    public void resume() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mWXSDKInstance.getContext();
            }
        });

    }

    /**
     * Runs inline when the caller is already on the main looper and posts otherwise; on a thread
     * without a looper myLooper is null, so it posts.
     */
    private void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

}
