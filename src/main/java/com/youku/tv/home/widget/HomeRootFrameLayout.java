/*
 * Root layout of the home screen that overrides focus search so the remote's up and down keys move
 * between three layers: the top container, the tab list and the tab page content. Each special
 * case finds its target by view id inside this layout. Any case it does not handle falls through
 * to the focus search of ContainerRootLayout. Returning null from focusSearch keeps focus where it
 * is.
 */
package com.youku.tv.home.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.common.pageSwitch.utils.FormPager;
import com.youku.tv.common.widget.ContainerRootLayout;
import com.youku.uikit.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class HomeRootFrameLayout extends ContainerRootLayout {
    private static final String TAG = "HomeRootFrameLayout";

    public HomeRootFrameLayout(@NonNull Context context) {
        super(context);
    }

    public HomeRootFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRootFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // The darkening flag is set after super.init(), so it is the value left once the base
        // setup has run.
        super.init();
        this.mEnableDarkening = true;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = null;

        if (direction == FOCUS_UP) {
            if (DrawableUtil.isChildOf(focused, R.id.tab_page_content)) {
                //tabPageContent层主动向topContainer搜索,直接返回tabList
                next = (ViewGroup) this.findViewById(R.id.tabList);
                // Moving up from the page content jumps straight to the tab list, but only when
                // the list is visible and has at least one tab; otherwise the default search below
                // decides.
                if (next != null && next.getVisibility() == VISIBLE) {
                    if (((ViewGroup) next).getChildCount() > 0) {
                        return next;
                    }
                }
            } else if (DrawableUtil.isChildOf(focused, R.id.tabList)) {
                //tabList层主动向topContainer搜索,主动向上搜索时,topContainer的topBarLeft和topBarRight都可能需要加入焦点
                // 两者都没有子View时不移动焦点
                ViewGroup topBarLeft = (ViewGroup) this.findViewById(R.id.topBarLeft);
                ViewGroup topBarRight = (ViewGroup) this.findViewById(R.id.topBarRight);
                // Focus is blocked only when both top bars are found and both are empty; if either
                // is missing or has children, the default search runs.
                if (topBarLeft != null && topBarLeft.getChildCount() == 0 && topBarRight != null && topBarRight.getChildCount() ==0) {
                    return null;
                }
            }
        } else if (direction == FOCUS_DOWN) {
            if (DrawableUtil.isChildOf(focused, R.id.tabList)) {
                //tabList层主动向下搜索
                View view = this.findViewById(R.id.tab_view_pager);
                // When a FormPager is present, the pager itself is the target if it holds any
                // focusable view, and null keeps focus on the tab list otherwise; the page-content
                // search below is not tried in that case.
                if (view instanceof FormPager) {
                    ArrayList<View> result = new ArrayList<>();
                    ((FormPager) view).collectFocusables(result, 2);
                    return result.size() > 0 ? view : null;
                }
                //没有FormPager时,在tab_page_content中查找
                List<View> views = DrawableUtil.findViewsById(this, R.id.tab_page_content);
                if (views != null && views.size() != 0) {
                    // Several views can share the tab_page_content id; the first that is a
                    // ViewGroup with children wins, and if none qualifies, focus stays put.
                    for (int i = 0; i < views.size(); i++) {
                        if (views.get(i) instanceof ViewGroup) {
                            ViewGroup root = (ViewGroup)views.get(i);
                            if (root.getChildCount() > 0) {
                                return root;
                            }
                        }
                    }
                }
                return null;
            } else if (DrawableUtil.isChildOf(focused, R.id.topContainer)) {
                //topContainer层主动向下搜索, 直接返回tabList
                return this.findViewById(R.id.tabList);
            }
        }

        next = super.focusSearch(focused, direction);

        return next;
    }
}
