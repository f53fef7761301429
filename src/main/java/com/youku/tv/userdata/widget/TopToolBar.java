/*
 * Top bar for the detail page. It tags both exposure and click tracking properties with
 * containerPage "detail" and turns mouse actions off. release() frees the bar's images: it clears
 * the picture list, strips each of the five buttons of its capsule icon and background, and hides
 * the bar while keeping its layout space.
 */
package com.youku.tv.userdata.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.uikit.widget.TopBarView;

import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class TopToolBar extends TopBarView {

    private static final String TAG = "HomeToolBar";

    public TopToolBar(Context context) {
        super(context);
    }

    public TopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void fillExpTbsProp(Map<String, String> tbsProp) {
        // Adds or overwrites the container page key in the map the parent passes in; click
        // tracking below does the same.
        tbsProp.put("containerPage", "detail");
    }

    @Override
    protected void fillClickTbsProp(Map<String, String> tbsProp) {
        tbsProp.put("containerPage", "detail");
    }

    @Override
    protected boolean isEnableMouseAction() {
        return false;
    }

    public void release() {
        if (mToolBarPics != null) {
            mToolBarPics.clear();
        }
        releaseBtn(mButton1);
        releaseBtn(mButton2);
        releaseBtn(mButton3);
        releaseBtn(mButton4);
        releaseBtn(mButton5);
        setVisibility(View.INVISIBLE);
    }

    /**
     * Null buttons and buttons without a capsule_icon child are skipped or only lose their
     * background.
     */
    private void releaseBtn(LinearLayout btn) {
        if (null != btn) {
            ImageView cap = (ImageView) btn.findViewById(R.id.capsule_icon);
            if (null != cap) {
                cap.setImageDrawable(null);
            }
            // setBackground exists only from API 16, so older releases use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(null);
            } else {
                btn.setBackgroundDrawable(null);
            }

        }
    }

}
