/*
 * Vertical grid that, on a down press from its last row, moves focus to one of two layouts given
 * through setFocusDownLayout instead of running the normal search. focusSearch works out which row
 * holds the selected item, then picks the target from a device value and the account state. When
 * the chosen target is null it falls back to the grid's own search.
 */
package com.youku.tv.feedback.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.raptor.leanback.VerticalGridView;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.DeviceInfo;

public class FeedGridView extends VerticalGridView {

    public static final String TAG = "FeedGridView";
    private FrameLayout complianceLayout;
    private FrameLayout defaultLayout;
    public void setFocusDownLayout(FrameLayout complianceLayout, FrameLayout defaultLayout) {
        this.complianceLayout = complianceLayout;
        this.defaultLayout = defaultLayout;
    }
    public FeedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedGridView(Context context) {
        super(context);
    }
    @Override
    public View focusSearch(View focused, int direction) {
        int totalCount = getAdapter() != null ? getAdapter().getItemCount() : getChildCount();
        // Rows are 1-based with 4 items per row. For example, 10 items give lastCol (10-1)/4+1
        // = 3, and position 8 gives curCol 8/4+1 = 3.
        int lastCol = (totalCount-1)/4+1;//最后一排的序号
        int curPos = getSelectedPosition();
        int curCol = curPos/4+1;//当前选中项所在的排
        Log.d(TAG, "focusSearch==colNum=" + lastCol + ",selectNum=" + curCol + ",direction=" + direction);
        //最后一排时按向下键获取焦点
        if(130 == direction && lastCol == curCol) {
            FrameLayout dest = defaultLayout;
            // The compliance layout is chosen only when the inner_test_user value is empty and the
            // account manager is enabled; otherwise the default layout is used.
            if(TextUtils.isEmpty(getComlianceStr()) && AccountManager.getInstance().isEnabled()) {
                dest = complianceLayout;
            }
            if(null != dest) {
                Log.d(TAG, "=FOCUS_DOWN more btn=");
                dest.requestFocus();
                // Returning null after moving focus stops the grid from also running its own
                // search.
                return null;
            }
        }
        return super.focusSearch(focused, direction);
    }

    private String getComlianceStr(){
        String userInfo = "";
        try {
            userInfo = DeviceInfo.getValue("inner_test_user", "");
        }catch (Exception ex) {
            userInfo = "";
        }
        return userInfo;
    }
}
