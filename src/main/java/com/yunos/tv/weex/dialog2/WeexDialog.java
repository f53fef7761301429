/*
 * Builds and shows a dialog by broadcast. The Builder collects a context, an optional ready intent
 * and a controller, and build either validates or creates the SHOW_DIALOG intent. build then
 * appends an appid query parameter to the url and registers the controller in ObjectCache under
 * that final url. show first offers the intent to the EventBus and broadcasts it only if nothing
 * handled it. A dialog built without a controller reports not showing.
 */
package com.yunos.tv.weex.dialog2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.util.ObjectCache;

public class WeexDialog {

    DialogParams dialogParams;

    private WeexDialog() {
    }

    private WeexDialog(DialogParams params) {
        dialogParams = params;
    }

    public void show() {
        // The instanceof test also rules out a null context.
        if (dialogParams != null && dialogParams.context instanceof Context) {
            // the intent is broadcast only when no event handler consumed it
            if (!EventBus.getInstance().dispatch("wx_dialog_start_show",
                    dialogParams.intent)) {
                dialogParams.context.sendBroadcast(dialogParams.intent);
            }
        }
    }

    public boolean isShowing() {
        return dialogParams != null && dialogParams.controller != null ? dialogParams.controller.isShowing() : false;
    }

    public void dismiss() {
        if (dialogParams != null && dialogParams.controller != null) {
            dialogParams.controller.dismiss();
        }
    }


    public static class Builder {

        private DialogParams dialogParams;

        public Builder(Context context) {
            this(context,null);
        }

        public Builder(Context context, Intent intent) {
            dialogParams = new DialogParams(context);
            dialogParams.intent = intent;

            // The context is stored strongly under a fixed key, replacing any earlier builder's
            // entry, so it stays referenced until it is overwritten or removed.
            ObjectCache.put("weex_activity_cache",context);
        }

        public Builder setController(DialogController controller) {
            dialogParams.controller = controller;
            return this;
        }


        public WeexDialog build() throws Exception {
            // Without a caller's intent, a new SHOW_DIALOG intent is filled from the params' id,
            // url, duration and theme, and an empty url throws first.
            if (dialogParams.intent == null) {
                if (TextUtils.isEmpty(dialogParams.url)) {
                    throw new Exception("Weex url must not be empty!!!");
                }
                dialogParams.intent = new Intent(DialogActionConfig.Action.ACTION_SHOW);
                dialogParams.intent.putExtra("weex_dialog_id", dialogParams.dialogId);
                dialogParams.intent.putExtra("weex_dialog_url", dialogParams.url);
                dialogParams.intent.putExtra("weex_dialog_duration", dialogParams.duration);
                dialogParams.intent.putExtra("weex_dialog_theme", dialogParams.theme);
            } else {
                // With a caller's intent, the url must be in its weex_dialog_url extra and the
                // action must be one of the two configured actions; otherwise build throws.
                String url = dialogParams.intent.getStringExtra("weex_dialog_url");
                if (TextUtils.isEmpty(url)) {
                    throw new Exception("Weex url must not be empty!!!");
                }
                if (!DialogActionConfig.Action.ACTION_SHOW.equals(dialogParams.intent.getAction())
                        && !DialogActionConfig.Action.ACTION_SHOW_LIVE_DIALOGE.equals(dialogParams.intent.getAction())) {
                    throw new Exception("Please set Action like this : com.sampleapp.tv.action.tvweex.remote.SHOW_DIALOG");
                }
                dialogParams.url = url;
            }
            // Runs after both branches, so the params and the intent end up with the same tagged
            // url.
            appendAppIdParam(dialogParams.url);
            return new WeexDialog(dialogParams);
        }

        // tags the url with this builder's hash and registers the controller under the final url
        private void appendAppIdParam(String url) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            // hashCode belongs to this Builder, so url x becomes x?appid= followed by that hash.
            // Two builders with the same url therefore normally register their controllers under
            // different keys.
            builder.appendQueryParameter("appid", String.valueOf(hashCode()));
            dialogParams.url = builder.toString();
            dialogParams.intent.putExtra("weex_dialog_url", dialogParams.url);
            // The controller is held strongly and stays in the cache until its url key is removed
            // or overwritten.
            ObjectCache.put(dialogParams.url,dialogParams.controller);
        }
    }
}
