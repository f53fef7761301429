package com.youku.tv.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;

/**
 * The bar at the top of the detail page shown once its head has scrolled away: the program's
 * title, VIP mark, score, heat, tags and actors in one line under the title. The head fills it
 * (set...Txt) and refreshUi shows what it was given.
 */
public class DetailHeadFloatWidget extends LinearLayout {
    private final TextView titleView;
    private final TextView infoView;
    private String title = "";
    private String vipTag = "";
    private String score = "";
    private String heat = "";
    private String tags = "";
    private String actors = "";

    public DetailHeadFloatWidget(Context context) {
        this(context, null);
    }

    public DetailHeadFloatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DetailHelper.dpToPx(40.0f);
        setPadding(pad, 0, pad, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setSingleLine(true);
        addView(titleView);
        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        infoView.setTextColor(0xB3FFFFFF);
        infoView.setSingleLine(true);
        addView(infoView);
    }

    public void setTitleTxt(String title) {
        this.title = title == null ? "" : title;
        titleView.setText(this.title);
    }

    public void setVipTagTxt(String vipTag) {
        this.vipTag = vipTag == null ? "" : vipTag;
    }

    public void setScoreTxt(String score) {
        this.score = score == null ? "" : score;
    }

    public void setHeatTxt(String heat) {
        this.heat = heat == null ? "" : heat;
    }

    public void setTagTxt(String tags) {
        this.tags = tags == null ? "" : tags;
    }

    public void setActorTxt(String actors) {
        this.actors = actors == null ? "" : actors;
    }

    /** Shows the title and the given values, joined with dots, in the order mark, score, heat, tags, actors. */
    public void refreshUi() {
        titleView.setText(title);
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{vipTag, score, heat, tags, actors}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(" · ");
                }
                sb.append(part);
            }
        }
        infoView.setText(sb.toString());
    }

    /** The line under the title as last shown. */
    public CharSequence getInfoText() {
        return infoView.getText();
    }
}
