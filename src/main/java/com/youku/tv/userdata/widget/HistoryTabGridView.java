/*
 * Vertical grid that returns null for rightward focus search while its attached content form
 * reports ready. Without a form set through setContentForm, focus moves as in a plain grid.
 */
package com.youku.tv.userdata.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.userdata.content.BaseContentForm;
import com.yunos.tv.config.BusinessConfig;

/***
 * 内容已就绪时，阻止焦点向右移出此列表。
 */
public class HistoryTabGridView extends VerticalGridView {
    public static final String TAG = "HistoryTabGridView";
    private BaseContentForm contentForm;

    public HistoryTabGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HistoryTabGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryTabGridView(Context context) {
        super(context);
    }

    public void setContentForm(BaseContentForm contentForm) {
        this.contentForm = contentForm;
    }

    @Override
    public View focusSearch(int direction) {

        return super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // The form is checked on every search, so focus can leave to the right again whenever the
        // form reports not ready.
        if (View.FOCUS_RIGHT == direction && null != contentForm && contentForm.isContentReady()) {
            if (BusinessConfig.DEBUG) {
                Log.d(TAG, "focusSearch FOCUS_RIGHT=" + contentForm);
            }
            // Returning null means the grid offers no next view for the move right.
            next = null;
        }

        return next;

    }

}
