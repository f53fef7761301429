/*
 * Builds a small tip window from one TextView whose text comes from getTipText, so a subclass can
 * change the text by overriding that method. The window is made transparent, pinned to the top
 * right, unfocusable and undimmed.
 */
package com.youku.tv.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.yingshi.boutique.R;

/**
 * A short tip over the full-screen player (at its top right, not taking focus): how to open the
 * player menu. The controller shows it after a moment and takes it away.
 */
public class TipDialog extends Dialog {
    /**
     * This is the dialog's only content. It is protected so subclasses can restyle it, and getText
     * reads back what it shows.
     */
    protected final TextView textView;

    public TipDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        textView.setTextColor(Color.WHITE);
        int pad = DetailHelper.dpToPx(16.0f);
        // The vertical padding is half the side padding, so 16 dp gives 8 dp at the top and
        // bottom.
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        // The 0xCC alpha is about 80% opaque, so the player stays visible through the tip.
        textView.setBackgroundColor(0xCC000000);
        textView.setText(getTipText(context));
        setContentView(textView);
        Window window = getWindow();
        // The window settings are skipped if the dialog has no window.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            // Without focus, key presses keep going to the player beneath the tip.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Dialogs dim what is behind them by default; clearing the flag leaves the video at
            // full brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * This is called from the constructor, so an override runs before the subclass's own fields
     * are set and can rely only on the context.
     */
    protected CharSequence getTipText(Context context) {
        return context.getString(R.string.detail_tip_menu);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
