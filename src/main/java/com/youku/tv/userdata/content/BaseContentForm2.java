/*
 * Base for a content form that holds a context, an optional root view with its inflater, and an
 * integer lifecycle state that each callback sets and logs. WeakHandler passes messages to
 * onMessage through a weak reference, so pending messages do not keep a form reachable.
 */
package com.youku.tv.userdata.content;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseContentForm2 {
    protected String tag = getClass().getSimpleName();

    protected Context context;

    protected LayoutInflater inflater;

    protected View rootView;

    /**
     * Set to 0 before onCreate, 1 by onCreate, 6 by onStop and 7 by onDestroy; no other values are
     * assigned here.
     */
    protected int state = 0;

    /**
     * Leaves inflater and rootView null, so getView returns null unless a subclass assigns
     * rootView.
     */
    public BaseContentForm2(Context context){
        this.context = context;
    }

    public BaseContentForm2(Context context,View rootView){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.rootView = rootView;
    }

    public View getView(){
        return rootView;
    }

    public void onCreate(){
        state = 1;
        Log.d(tag, "onCreate");
    }

    public void onStop(){
        state = 6;
        Log.d(tag, "onStop");
    }

    public void onDestroy(){
        state = 7;
        Log.d(tag, "onDestroy");
    }

    public Context getContext(){
        return context;
    }

    public Resources getResources(){
        return context.getResources();
    }


    /**
     * Receives messages forwarded by WeakHandler; the default ignores them.
     */
    protected void onMessage(Message msg){

    }

    protected static class WeakHandler extends Handler {
        private WeakReference<BaseContentForm2> targetRef;

        public WeakHandler(BaseContentForm2 target) {
            // The no-argument Handler constructor binds to the calling thread's Looper, so this
            // must be built on a thread that has one.
            super();
            this.targetRef = new WeakReference<BaseContentForm2>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseContentForm2 target = targetRef.get();
            // Once the form has been collected the message is dropped silently.
            if (target != null) {
                target.onMessage(msg);
            }
        }
    }
}
