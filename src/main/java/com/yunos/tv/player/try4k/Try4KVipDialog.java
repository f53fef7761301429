package com.yunos.tv.player.try4k;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import com.yunos.tv.yingshi.boutique.R;


/**
 * 开通VIP和继续播放对话框
 */

public class Try4KVipDialog extends Dialog {
  private TextView openVipButton = null;
  private TextView resumePlayButton = null;
  private View.OnClickListener clickListener = null;
  private View.OnClickListener openVipListener = null;
  /**
   * 按钮焦点监听
   */
  private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      // Only the open-VIP button swaps text colour. Both buttons turn bold while focused.
      if (view == openVipButton) {
        int newColorId =
            hasFocus ? R.color.try_4k_open_vip_text_selected
                : R.color.try_4k_open_vip_text_normal;
        openVipButton.setTextColor(getContext().getResources().getColor(newColorId));
      }
      // The cast holds because initViews attaches this listener only to the two TextViews.
      if(view!=null){
        final TextView textView = (TextView) view;
        if (hasFocus) {
          textView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
          textView.setTypeface(Typeface.DEFAULT);
        }
      }
    }
  };

  /**
   * 构造函数
   * @param context Context
   */
  public Try4KVipDialog(Context context) {
    super(context, R.style.try_4k_dialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.try_4k_dialog_guid);
    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    initViews();
  }

  @Override
  public boolean dispatchKeyEvent(@NonNull KeyEvent keyEvent) {
    // Back and Escape act like the resume button. The listener is called with a null View, so it
    // must accept null. It runs once per press, on the up event, and the event is consumed here.
    int code = keyEvent.getKeyCode();
    //按下返回和ESC按键
    if (code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_ESCAPE) {
      if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
        if (clickListener != null) {
          clickListener.onClick(null);
        } else {
          dismiss();
        }
      }
      return true;
    }
    return super.dispatchKeyEvent(keyEvent);
  }

  /**
   * 设置继续播放按钮监听
   *
   * @param listener OnClickListener
   */
  public void setResumePlayListener(View.OnClickListener listener) {
    // Kept for Back handling even before the views exist. The button gets the listener now if
    // onCreate has already run, otherwise in initViews.
    clickListener = listener;
    if (resumePlayButton != null) {
      resumePlayButton.setOnClickListener(listener);
    }
  }

  /**
   * 设置开通Vip按钮监听
   *
   * @param listener OnClickListener
   */
  public void setOpenVipListener(View.OnClickListener listener) {
    // Kept until onCreate has created the views, then attached in initViews.
    openVipListener = listener;
    if (openVipButton != null) {
      openVipButton.setOnClickListener(listener);
    }
  }

  /**
   * 初始化控件
   */
  private void initViews() {
    openVipButton = (TextView) findViewById(R.id.try_4k_open_vip_btn);
    resumePlayButton = (TextView) findViewById(R.id.try_4k_resume_play_btn);
    openVipButton.setOnFocusChangeListener(focusChangeListener);
    resumePlayButton.setOnFocusChangeListener(focusChangeListener);
    openVipButton.setOnClickListener(openVipListener);
    resumePlayButton.setOnClickListener(clickListener);
    // The dialog opens with focus on the open-VIP button.
    openVipButton.requestFocus();
  }
}
