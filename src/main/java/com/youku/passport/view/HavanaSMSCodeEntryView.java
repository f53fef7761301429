/*
 * Builds six equally wide boxes once in the constructor and fills them from a code string on each
 * refresh.
 */
package com.youku.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The six boxes of a verification code; each shows one typed digit.
 */
public class HavanaSMSCodeEntryView extends LinearLayout {
    private static final int CODE_LENGTH = 6;

    public HavanaSMSCodeEntryView(Context context) {
        this(context, null);
    }

    public HavanaSMSCodeEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundResource(R.drawable.passport_bg_sms_code_item);
            box.setTextColor(getResources().getColor(R.color.passport_color_white));
            // Width 0 with weight 1 shares the row equally; the margins of 4 are raw pixels.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 0, 4, 0);
            addView(box, params);
        }
    }

    public void refreshSMSCodeView(String code) {
        for (int i = 0; i < getChildCount(); i++) {
            // Box i shows the code's i-th character: "123" fills the first three boxes and clears
            // the rest, null clears all, and characters past the sixth are never shown.
            boolean typed = code != null && i < code.length();
            ((TextView) getChildAt(i)).setText(typed ? String.valueOf(code.charAt(i)) : "");
        }
    }
}
