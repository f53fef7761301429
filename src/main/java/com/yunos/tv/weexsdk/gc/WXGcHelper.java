/*
 * Asks the JavaScript engine to run garbage collection only when the JS thread has nothing else to
 * do. A request posts a message to a handler on the JS looper, and that handler sets a flag on the
 * JS thread. An idle callback on the same queue later sees the flag, clears it and sends the "gc"
 * call through the bridge.
 */
package com.yunos.tv.weexsdk.gc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;

/**
 * 负责请求JS Engine 执行gc操作
 */
public class WXGcHelper implements Handler.Callback, MessageQueue.IdleHandler {

  private static final int MSG_INITIAL = 100;
  private static final int MSG_IDLE_GC = 200;
  private Handler mJSHandler = null;
  /**
   * Set and cleared only on the JS thread. While it is true, requestGc posts nothing, so many
   * requests before the next idle moment collapse into one gc.
   */
  private boolean mGCRequested = false;

  /**
   * Whether GC is enable in JS
   */
    private static final boolean JS_GC_ENABLE = true;

  private static final WXGcHelper INSTANCE = new WXGcHelper();

    public static WXGcHelper instance() {
    return INSTANCE;
  }

  private WXGcHelper(){
    mJSHandler = new Handler(WXBridgeManager.getInstance().getJSLooper(), this);
    // Registration is deferred to handleMessage so that Looper.myQueue() is read on the JS thread
    // and the idle handler lands on the JS queue rather than the caller's.
    mJSHandler.sendEmptyMessage(MSG_INITIAL);
  }

    /**
   * 请求在JS线程空闲时执行gc.
   */
    public void requestGc() {
    // Skips posting when a gc message is already queued or a gc is already pending.
    if (JS_GC_ENABLE && !mJSHandler.hasMessages(MSG_IDLE_GC) && !mGCRequested) {
      mJSHandler.sendEmptyMessage(MSG_IDLE_GC);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_INITIAL:
        Looper.myQueue().addIdleHandler(this);
        break;
      case MSG_IDLE_GC:
        mGCRequested = true;

        break;
    }
    return true;
  }

  @Override
  public boolean queueIdle() {
    if (mGCRequested) {
      mGCRequested = false;
        WXBridgeManager.getInstance().invokeExecJS(null, null, "gc", new WXJSObject[0], false);
    }
    // Returning true keeps the idle handler registered, so later requests are served without
    // registering again.
    return true;
  }
}
