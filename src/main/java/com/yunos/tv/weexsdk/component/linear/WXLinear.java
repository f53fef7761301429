/*
 * A Weex container component whose host view is a WXLinearLayout. The layout is horizontal when
 * the "horizontal" attribute is present and vertical otherwise. Properties from JS set the
 * selected child and how the dividers look on the host view. A selection index that is past the
 * current child count is kept in mInitIndex and applied once addSubView has added enough children.
 * After data binding, the host view fires selectionchange again for its current selection.
 */
package com.yunos.tv.weexsdk.component.linear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

public class WXLinear extends WXVContainer<WXLinearLayout> {

  private static final String TAG = "WXLinear";

  /**
   * Pending index for addSubView, where -1 means nothing pending. It starts at 0, so the first
   * addSubView that leaves at least one child selects child 0 and then clears this to -1.
   */
  private int mInitIndex;

  public WXLinear(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
    super(instance, node, parent);
  }

  /**
   * Ignores the passed size and offsets. It reuses the view's own params, which must be
   * MarginLayoutParams or the cast throws, and resets them to wrap_content with zero margins, so
   * the LinearLayout does the measuring and placing.
   */
  @Override
  public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height,
                                           int left, int top, int right, int bottom) {
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    if (lp == null)
      lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    else {
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.setMargins(0, 0, 0, 0);
    }
    return lp;
  }

  public int getOrientation(){
    // Only the presence of the attribute counts; its value is never read.
    return getDomObject().getAttrs().containsKey("horizontal")?LinearLayout.HORIZONTAL:LinearLayout.VERTICAL;
  }


  @Override
  protected WXLinearLayout initComponentHostView(@NonNull Context context) {
    WXLinearLayout linearLayout = new WXLinearLayout(context);
    linearLayout.setOrientation(getOrientation());
    // Gives the layout a weak back-reference, which it uses to fire selectionchange on this
    // component.
    linearLayout.holdComponent(this);
    return linearLayout;
  }

  /**
   * Every key handled here returns true, so super.setProperty never sees it.
   */
  @Override
  protected boolean setProperty(String key, Object param) {
    switch(key){
      case "index":
        // A null or non-integer param leaves the selection unchanged, but the key is still
        // reported as handled.
        Integer index = WXUtils.getInteger(param,null);
        if (index != null) {
          setSelectionPosition(index);
        }
        return true;
      case "dividerColor":
        // A colour that cannot be parsed becomes 0, and a zero colour turns off divider drawing in
        // dispatchDraw.
        getHostView().setDividerColor(WXResourceUtils.getColor(WXUtils.getString(param,null),0));
        return true;
      case "dividerWidth":
        getHostView().setDividerWidth(WXUtils.getInt(param));
        return true;
      case "dividerPadding":
        getHostView().setDividerPadding(WXUtils.getInt(param));
        return true;
      case "dividerBegin":
        getHostView().setShowDividerBegin(WXUtils.getBoolean(param, false));
        return true;
      case "dividerMiddle":
        getHostView().setShowDividerMiddle(WXUtils.getBoolean(param, false));
        return true;
      case "dividerEnd":
        getHostView().setShowDividerEnd(WXUtils.getBoolean(param, false));
        return true;
      default:
        return super.setProperty(key,param);
    }
  }

  @JSMethod
  public void setSelectionPosition(final int position) {
    // Applies the index at once only when it names an existing child; selecting the child that is
    // already selected does nothing and fires no event.
    if (getHostView() != null && getHostView().getChildCount() > position &&position>=0) {
      if(getHostView().getSelection()!=position) {
        Log.d(TAG, "setDisplayedChild in setIndex=" + position);
        getHostView().setSelection(position);
      }

    } else {
      // Negative positions are dropped. For example, position 3 with two children is stored and
      // applied when a fourth child arrives.
      if(position>=0){
        mInitIndex=position;
      }
    }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void addSubView(View child, int index) {
    super.addSubView(child, index);
    // Applies the pending index after each insertion, once the child count exceeds it.
    if(mInitIndex!=-1 && getHostView()!=null && getHostView().getChildCount()>mInitIndex){
      Log.d(TAG, "setDisplayedChild in addSubView=" + mInitIndex);
      getHostView().setSelection(mInitIndex);
      // Cleared so the pending index is applied only once.
      mInitIndex=-1;
    }
  }

  @Override
  public void bindData(WXComponent component) {
    super.bindData(component);
    if(getHostView()!=null){
      // Fires selectionchange only if the current index is within range.
      getHostView().notifySelectionChange();
    }
  }
}
