/*
 * Gives form classes a shared base: a context, an optional inflater, container and RaptorContext,
 * and a root view that subclasses fill in. onCreate sets mState to 1 and onDestroy sets it to 7,
 * logging each step under the subclass's simple name. FormHandler delivers Handler messages to
 * onMessage, which does nothing unless a subclass overrides it.
 */
package com.youku.tv.playlist.form;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.common.log.Logger2;

import java.lang.ref.WeakReference;

public abstract class BaseForm {

    protected String mName = this.getClass().getSimpleName();

    protected View mRootView;
    protected int mState = 0;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected RaptorContext mFramework;

    protected View mContainer;

    /**
     * This constructor sets only the context, so the inflater, container and framework stay null.
     */
    public BaseForm(Context context) {
        mContext = context;
    }

    public BaseForm(Context context, View container, LayoutInflater inflater) {
        mContext = context;
        // A null inflater falls back to the system layout inflater service, so mInflater is never
        // null after this constructor.
        mInflater = (inflater == null) ? (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            : inflater;

        mContainer = container;
        mFramework = new RaptorContext.Builder(context).build();

    }

    public View getView() {
        return mRootView;
    }

    public void onCreate() {
        mState = 1;

        Logger2.debug(mName, "onCreate");
    }

    public void onDestroy() {

        mState = 7;
        Logger2.debug(mName, "onDestroy");
    }

    protected void onMessage(Message msg) {

    }

    /**
     * Holds the form through a weak reference, so queued messages do not keep it alive; once the
     * form is collected, its messages are dropped.
     */
    public static class FormHandler extends Handler {
        private WeakReference<BaseForm> mOwnerRef;

        public FormHandler(BaseForm owner) {
            mOwnerRef = new WeakReference<BaseForm>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseForm owner = mOwnerRef.get();
            if (null != owner) {
                owner.onMessage(msg);
            }
        }
    }

}
