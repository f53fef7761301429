/*
 * Frame layout for the page. When it holds focus itself, has children and puts descendants first,
 * it spends the next key event on passing focus down to a child and consumes that event instead of
 * dispatching it.
 */
package com.yunos.tv.weexsdk.component.page;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.yunos.tv.weexsdk.component.focus.WXFocusParentLayout;

public class WXPageLayout extends WXFocusParentLayout {

  public WXPageLayout(Context context) {
    super(context);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (isFocused()
            && getChildCount() > 0
            && getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
      requestFocus();
      return true;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }
}
