package com.youku.tv.home.guide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

/**
 * Makes the home's guide views: the one shown once after the app was upgraded.
 */
public class GuideViewFactory {

    public enum GuideType {
        VERSION_UPGRADE
    }

    public static View create(Context context, GuideType type) {
        TextView view = new TextView(context);
        view.setText(R.string.home_guide_version_upgrade);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        return view;
    }
}
