/*
 * Shows a full-screen prompt whose focused button counts down five seconds and then clicks itself.
 * show resets the count and starts a main-looper Handler that updates the button text once a
 * second, and dismiss clears its pending messages so no click fires after closing. The button
 * exists only after onCreate, which runs on the first show, so the click listener must be set
 * after that.
 */
package com.yunos.tv.player.try4k;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.ut.mini.c_2;
import com.ut.mini.e;
import com.yunos.tv.common.log.Logger2;

import java.util.Properties;
import java.util.Set;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 倒计时弹窗
 */
public class Try4KTipDialog extends Dialog {
  private TextView tryButton = null;
  /**
   * Reset to 5 on each show, so every show counts down the full five seconds.
   */
  private int remainingSeconds = 5;//剩余秒数

  /**
   * 构造函数
   * @param context Context
   */
  public Try4KTipDialog(Context context) {
    super(context, R.style.try_4k_dialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.try_4k_dialog_tip);
    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    initViews();
    // Runs in onCreate, so the event is tracked once per dialog creation, not on every show.
    trackEvent("try_4k_tip", null);
  }

  /**
   * 设置弹窗背景
   * @param resId 背景ID
   */
  public void setDialogBackground(int resId) {
    View contentView = findViewById(R.id.try_4k_tip_dialog);
    if (contentView != null) {
      contentView.setBackgroundResource(resId);
    }
  }

  /**
   * 设置试看按钮点击监听
   * @param listener  OnClickListener
   */
  public void setTryButtonClickListener(View.OnClickListener listener) {
    // Before onCreate the button is null and the listener is silently dropped.
    if (tryButton != null) {
      tryButton.setOnClickListener(listener);
    }
  }

  @Override
  public boolean dispatchKeyEvent(@NonNull KeyEvent keyEvent) {
    int code = keyEvent.getKeyCode();
    //按下返回和ESC按键
    if (code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_ESCAPE) {
      // Runs for both the down and the up event of one press, and the event still goes on to the
      // normal dispatch.
      dismiss();
    }
    return super.dispatchKeyEvent(keyEvent);
  }

  @Override
  public void dismiss() {
    if (countdownHandler != null) {
      // Without this, a queued tick could still reach zero and click the button after the dialog
      // is gone.
      countdownHandler.removeCallbacksAndMessages(null);
    }
    super.dismiss();
  }

  @Override
  public void show() {
    super.show();
    remainingSeconds = 5;
    if (countdownHandler != null) {
      // super.show() has already run onCreate, so the first tick finds the button and shows 5.
      countdownHandler.sendEmptyMessage(17);
    }
  }

  /**
   * 倒计时Handler
   */
  private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg != null && msg.what == 17) {
        if (remainingSeconds > 0) {
          String tip = String.format(getContext().getResources().getString(R.string.try_4k_tip_str), String.valueOf(remainingSeconds));
          remainingSeconds--;
          if (tryButton != null) {
            tryButton.setText(tip);
            // Example: ticks show 5, 4, 3, 2, 1 one second apart, and the sixth tick, five seconds
            // after show, finds 0 and clicks. With no button, nothing is rescheduled and the count
            // stops.
            sendEmptyMessageDelayed(17, 1000);
          }
        } else {
          if (tryButton != null) {
            tryButton.callOnClick();
          }
          //自动停止
          removeCallbacksAndMessages(null);
        }
      }
    }
  };

  /**
   * 初始化控件
   */
  private void initViews() {
    tryButton = (TextView) findViewById(R.id.try_btn);
    tryButton.setScaleX(1.1f);
    tryButton.setScaleY(1.1f);
    tryButton.requestFocus();
  }

  private void trackEvent(String event, Properties properties) {
    try {
      e.b builder = new e.b(event);

      builder.a("Try4KTipDialog");

      if (properties != null) {
        Set<String> set = properties.stringPropertyNames();
        for (String key : set) {
          builder.a(key, properties.getProperty(key));
        }
      }
      c_2.a().e().a(builder.a());
    } catch (IllegalArgumentException e) {
      Logger2.e("Try4KTipDialog", "evt: " + event + ", IllegalArgumentException: " + e.toString());
    }
  }
}
