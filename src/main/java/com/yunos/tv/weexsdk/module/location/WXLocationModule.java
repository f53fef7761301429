/*
 * Gives a Weex page three JS-callable navigation actions: reload the current page, replace it with
 * a URI, or open a URI in a new activity. reload and replace act only when the instance is an
 * OttWXSDKInstance whose page is non-null, and they hand the work to IWXPage. open instead starts
 * an activity with a fixed action, limited to this app's package. Both replace and open pass the
 * URI through rewriteUri with "link"; if the result has a _wx_tpl query value, that value is
 * rewritten and used instead. Each method returns silently when the instance has no Context.
 */
package com.yunos.tv.weexsdk.module.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.yunos.tv.weexsdk.IWXPage;
import com.yunos.tv.weexsdk.OttWXSDKInstance;

public class WXLocationModule extends WXModule {

    private static final String TAG = "WXLocationModule";

    @JSMethod
    public void reload(Boolean forcedGet) {
        Context context = this.mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }

        if (this.mWXSDKInstance instanceof OttWXSDKInstance) {
            IWXPage page = ((OttWXSDKInstance) this.mWXSDKInstance).getPage();
            if (page != null) {
                page.reload();
            }
        }
    }

    @JSMethod
    public void replace(String uri) {
        Context context = this.mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }

        if (this.mWXSDKInstance instanceof OttWXSDKInstance) {
            if (!TextUtils.isEmpty(uri)) {
                // When there is no _wx_tpl value, uri keeps its original string and not the
                // rewritten form; only the template branch replaces it with a rewritten URI.
                Uri oldUri = this.mWXSDKInstance.rewriteUri(Uri.parse(uri), "link");
                String tmpl = oldUri.getQueryParameter("_wx_tpl");

                if (!TextUtils.isEmpty(tmpl)) {
                    // rewrite if _wx_tpl exists
                    oldUri = this.mWXSDKInstance.rewriteUri(Uri.parse(tmpl), "link");
                    uri = oldUri.toString();
                }

                if (!TextUtils.isEmpty(uri)) {
                    IWXPage page = ((OttWXSDKInstance) this.mWXSDKInstance).getPage();
                    if (page != null) {
                        page.replace(uri);
                    }
                }
            }
        }
    }

    @JSMethod
    public void open(String uri) {
        Context context = this.mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }

        if (!TextUtils.isEmpty(uri)) {
            try {
                // Unlike replace, open always uses the rewritten URI, with or without a template.
                Uri oldUri = this.mWXSDKInstance.rewriteUri(Uri.parse(uri), "link");
                String tmpl = oldUri.getQueryParameter("_wx_tpl");

                if (!TextUtils.isEmpty(tmpl)) {
                    // rewrite if _wx_tpl exists
                    oldUri = this.mWXSDKInstance.rewriteUri(Uri.parse(tmpl), "link");
                }

                if (null != oldUri) {
                    // Open the weex page
                    Intent intent = new Intent();
                    // Limiting the intent to this app's package means only this app's own
                    // activities that handle the action can receive it.
                    intent.setPackage(context.getPackageName());
                    intent.setAction("com.yunos.tv.action.WEEX");
                    intent.setData(oldUri);
                    // The Context may not be an Activity, and starting an activity from a
                    // non-Activity context needs this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Throwable th) {
                // Any failure, such as a parse or rewrite error or no matching activity, is logged
                // here and never reaches the JS caller.
                Log.w(TAG, "open weex page failed", th);
            }
        }
    }

}
