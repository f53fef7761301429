/* Stand-in for the Weex SDK's modal module: toasts and dialogs of a page. */
package com.taobao.weex.ui.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXModalUIModule extends WXModule {

    private Context context() {
        return mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
    }

    public void toast(JSONObject options) {
        Context context = context();
        if (context != null && options != null) {
            Toast.makeText(context, options.getString("message"),
                    options.getIntValue("duration") > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public void alert(JSONObject options, JSCallback callback) {
        show(options, callback, false, false);
    }

    public void confirm(JSONObject options, JSCallback callback) {
        show(options, callback, true, false);
    }

    public void prompt(JSONObject options, JSCallback callback) {
        show(options, callback, true, true);
    }

    private void show(JSONObject options, final JSCallback callback, boolean cancel, final boolean input) {
        Context context = context();
        if (context == null) {
            return;
        }
        String ok = options == null || options.getString("okTitle") == null ? "OK" : options.getString("okTitle");
        String no = options == null || options.getString("cancelTitle") == null ? "Cancel" : options.getString("cancelTitle");
        final EditText edit = input ? new EditText(context) : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(options == null ? "" : options.getString("message"))
                .setPositiveButton(ok, answer(callback, ok, edit, input));
        if (cancel) {
            builder.setNegativeButton(no, answer(callback, no, edit, input));
        }
        if (edit != null) {
            builder.setView(edit);
        }
        builder.create().show();
    }

    private static DialogInterface.OnClickListener answer(final JSCallback callback, final String title,
                                                          final EditText edit, final boolean input) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback == null) {
                    return;
                }
                if (input) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("result", title);
                    result.put("data", edit.getText().toString());
                    callback.invoke(result);
                } else {
                    callback.invoke(title);
                }
            }
        };
    }
}
