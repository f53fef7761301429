/*
 * Gives Weex pages a toast and three modal dialogs (alert, confirm and prompt), each called from
 * script with a URL-encoded JSON string and, for the dialogs, a callback. Each entry point decodes
 * the string as UTF-8 and reads its keys with fastjson. It then replaces blank values with
 * defaults and builds the view on the UI thread. The three dialogs pass through tracking, which
 * records the last one shown in activeDialog so that destroy can dismiss it when the module is
 * torn down.
 */
package com.youku.livesdk2.weex.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class WXOTTModalUIModule extends WXSDKEngine.DestroyableModule {

  /**
   * Keys read from the decoded JSON parameter; DEFAULT holds the initial text of the prompt's
   * input field.
   */
  public static final String MESSAGE = "message";
  public static final String DURATION = "duration";
  public static final String DATA = "data";
  public static final String OK_TITLE = "okTitle";
  public static final String CANCEL_TITLE = "cancelTitle";
  public static final String DEFAULT = "default";

  /**
   * RESULT and DATA key the map a prompt sends back; OK and CANCEL are the fallback button titles,
   * and they are also what the callback receives when those titles are in use.
   */
  public static final String RESULT = "result";
  public static final String OK = "OK";
  public static final String CANCEL = "Cancel";

  /**
   * Kept across calls so a later toast updates this Toast's text and length instead of creating
   * another one.
   */
  private Toast toast;
  /**
   * Last dialog passed to tracking; set back to null when that dialog is dismissed.
   */
  private Dialog activeDialog;

  @JSMethod(uiThread = true)
  public void toast(String param) {
    String message = "";
    int duration = Toast.LENGTH_SHORT;
    // Parse errors are only logged; any field read before the failure keeps its value, and an
    // empty message then ends the call.
    if (!TextUtils.isEmpty(param)) {
      try {
        JSONObject jsonObject = JSONObject.parseObject(URLDecoder.decode(param, "utf-8"));
        message = jsonObject.getString(MESSAGE);
        duration = jsonObject.getInteger(DURATION);
      } catch (Exception e) {
        WXLogUtils.e("[WXOTTModalUIModule] alert param parse error ", e);
      }

    }
    if (TextUtils.isEmpty(message)) {
      WXLogUtils.e("[WXOTTModalUIModule] toast param parse is null ");
      return;
    }
    // Only a long/short choice is taken from duration: 4 or more gives LENGTH_LONG, while 3, 0 or
    // a negative value gives LENGTH_SHORT.
    int length = duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    if(toast == null){
      toast = Toast.makeText(mWXSDKInstance.getContext(), message, length);
    }else{
      toast.setDuration(length);
      toast.setText(message);
    }
    toast.show();
  }

  @JSMethod(uiThread = true)
  public void alert(String param, final JSCallback callback) {
    // AlertDialog is built only for an Activity context; with any other context the call just
    // logs, nothing is shown and the callback is never invoked.
    if (!(mWXSDKInstance.getContext() instanceof Activity)) {
      WXLogUtils.e("[WXOTTModalUIModule] when call alert mWXSDKInstance.getContext() must instanceof Activity");
      return;
    }
    String message = "";
    String okTitle = "OK";
    if (!TextUtils.isEmpty(param)) {
      try {
        JSONObject jsonObject = JSONObject.parseObject(URLDecoder.decode(param, "utf-8"));
        message = jsonObject.getString(MESSAGE);
        okTitle = jsonObject.getString(OK_TITLE);

      } catch (Exception e) {
        WXLogUtils.e("[WXOTTModalUIModule] alert param parse error ", e);
      }
    }

    // A JSON object without a key yields null here, so these checks turn a missing message into
    // empty text and a missing okTitle into OK.
    if(TextUtils.isEmpty(message)){
      message = "";
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
    builder.setMessage(message);

    if(TextUtils.isEmpty(okTitle)){
      okTitle = OK;
    }
    final String finalOkTitle = okTitle;
    // The callback receives the title exactly as shown, e.g. a page passing okTitle "Got it" gets
    // back "Got it".
    builder.setPositiveButton(okTitle,new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
          callback.invoke(finalOkTitle);
        }
      }
    });
    AlertDialog alert = builder.create();
    // Touching outside cannot close the dialog; the back key can, and it invokes no callback
    // because no cancel listener is set.
    alert.setCanceledOnTouchOutside(false);
    alert.show();
    // Registered after show so that destroy can dismiss this dialog if the page goes away first.
    tracking(alert);
  }

  @JSMethod(uiThread = true)
  public void confirm(String param, final JSCallback callback) {
    if (!(mWXSDKInstance.getContext() instanceof Activity)) {
      WXLogUtils.e("[WXOTTModalUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
      return;
    }
    String message = "";
    String okTitle = OK;
    String cancelTitle = CANCEL;

    if (!TextUtils.isEmpty(param)) {
      try {
        JSONObject jsonObject = JSONObject.parseObject(URLDecoder.decode(param, "utf-8"));
        message = jsonObject.getString(MESSAGE);
        okTitle = jsonObject.getString(OK_TITLE);
        cancelTitle = jsonObject.getString(CANCEL_TITLE);
      } catch (Exception e) {
        WXLogUtils.e("[WXOTTModalUIModule] confirm param parse error ", e);
      }
    }
    if(TextUtils.isEmpty(message)){
      message = "";
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
    builder.setMessage(message);
    if(TextUtils.isEmpty(okTitle)){
      okTitle = OK;
    }

    if(TextUtils.isEmpty(cancelTitle)){
      cancelTitle = CANCEL;
    }

    final String finalOkTitle = okTitle;
    builder.setPositiveButton(okTitle,new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
          callback.invoke(finalOkTitle);
        }
      }
    });
    final String finalCancelTitle = cancelTitle;
    // Both buttons call the same callback with their own title, so script tells the choice apart
    // by comparing the string it receives.
    builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
          callback.invoke(finalCancelTitle);
        }
      }
    });

    AlertDialog alert = builder.create();
    alert.setCanceledOnTouchOutside(false);
    alert.show();
    tracking(alert);
  }

  @JSMethod(uiThread = true)
  public void prompt(String param, final JSCallback callback) {
    if (!(mWXSDKInstance.getContext() instanceof Activity)) {
      WXLogUtils.e("when call prompt mWXSDKInstance.getContext() must instanceof Activity");
      return;
    }
    String message = "";
    String defaultValue = "";
    String okTitle = OK;
    String cancelTitle = CANCEL;

    if (!TextUtils.isEmpty(param)) {
      try {
        JSONObject jsonObject = JSONObject.parseObject(URLDecoder.decode(param, "utf-8"));
        message = jsonObject.getString(MESSAGE);
        okTitle = jsonObject.getString(OK_TITLE);
        cancelTitle = jsonObject.getString(CANCEL_TITLE);
        defaultValue = jsonObject.getString(DEFAULT);
      } catch (Exception e) {
        WXLogUtils.e("[WXOTTModalUIModule] confirm param parse error ", e);
      }
    }
    if(TextUtils.isEmpty(message)){
       message = "";
    }

    if(TextUtils.isEmpty(okTitle)){
      okTitle = OK;
    }

    if(TextUtils.isEmpty(cancelTitle)){
      cancelTitle = CANCEL;
    }
    // Unlike alert and confirm, prompt places its own layout, which contains a text field, on a
    // themed Dialog.
    final Dialog dialog = new Dialog(mWXSDKInstance.getContext(), R.style.Theme_Ali_TV_Dialog_Alert_WX);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // Anchors the window at the top centre, pushed down by the input_dialog_X dimension, in
    // pixels.
    attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    attributes.y = mWXSDKInstance.getContext().getResources().getDimensionPixelSize(R.dimen.input_dialog_X);
    window.setAttributes(attributes);

    dialog.setContentView(R.layout.wx_input_dialog);

    TextView textView = (TextView) dialog.findViewById(R.id.message);
    Button button1 = (Button) dialog.findViewById(R.id.button1);
    Button button2 = (Button) dialog.findViewById(R.id.button2);
    final EditText editText = (EditText) dialog.findViewById(R.id.wx_edit);
    textView.setText(message);
    // The field starts with the "default" value, or empty text when the parameter is absent or
    // fails to parse.
    editText.setText(defaultValue);

    final String tmpOkTitle = okTitle;
    button1.setText(okTitle);
    // OK sends a map with the OK title under result and the field's current text under data, then
    // dismisses the dialog, which clears activeDialog through tracking.
    button1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callback != null) {
          Map<String, Object> map = new HashMap<>();
          map.put(RESULT, tmpOkTitle);
          map.put(DATA, editText.getText().toString());
          callback.invoke(map);
        }
        dialog.dismiss();
      }
    });

    final String tmpCancelTitle = cancelTitle;
    button2.setText(cancelTitle);
    // The cancel button gets its title and listener but is hidden, so OK is the only button a user
    // can press.
    button2.setVisibility(View.GONE);
    button2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callback != null) {
          Map<String, Object> map = new HashMap<>();
          map.put(RESULT, tmpCancelTitle);
          map.put(DATA, editText.getText().toString());
          callback.invoke(map);
        }
      }
    });
    dialog.show();
    tracking(dialog);
  }

  private void tracking(Dialog dialog) {
    // Only one dialog is held, and a newer call overwrites the reference; setting the listener
    // replaces any dismiss listener set earlier on that dialog.
    activeDialog = dialog;
    activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        activeDialog = null;
      }
    });
  }

  @Override
  public void destroy() {
    // Called when the Weex instance is destroyed, so a showing dialog does not outlive its page;
    // the dismiss listener then clears activeDialog.
    if (activeDialog != null && activeDialog.isShowing()) {
      WXLogUtils.w("Dismiss the active dialog");
      activeDialog.dismiss();
    }
  }
}
