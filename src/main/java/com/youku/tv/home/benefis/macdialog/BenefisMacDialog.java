/*
 * Full-screen dialog showing a title, message and button from a custom layout. setContent stores
 * the texts, and show copies them into the views after the base show has run. Clicks on the result
 * layout either dismiss the dialog or go to a caller's callback, chosen by the flag passed to
 * setContent.
 */
package com.youku.tv.home.benefis.macdialog;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.yingshi.boutique.R;

public class BenefisMacDialog extends AlertDialog2 {

    private String title;
    private String message;
    private String buttonText;

    /**
     * These stay null until onCreate inflates the layout, which is why show checks each one before
     * setting text.
     */
    private TextView tboText, tboTitle, tboButton;
    private View resultLayout;

    /**
     * When true, a click only dismisses the dialog and the callback is never invoked.
     */
    private boolean dismissOnClick = false;

    public BenefisMacDialog(Context context, int theme) {
        super(context, theme);
    }

    public BenefisMacDialog(Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the layout params come from initViews.
        View popup = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_benefis_mac, null);
        if (popup == null) {
            Logger2.error("BenefisMacDialog", "===view null==");
        } else {
            initViews(popup);
        }
    }

    private void initViews(View popup) {
        // Reuses the window's own attributes as centered match-parent params, so the popup fills
        // the dialog window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        addContentView(popup, params);
        resultLayout = findViewById(R.id.result_lay);
        tboText = (TextView) findViewById(R.id.tbo_text);
        tboTitle = (TextView) findViewById(R.id.tbo_title);
        tboButton = (TextView) findViewById(R.id.tbo_btn);
        // Only the result layout gets the listener, so clicks count only inside that area.
        resultLayout.setOnClickListener(clickListener);
    }

    /**
     * Values are stored only and take effect on the next call to show.
     */
    public void setContent(String title, String text, String btn, boolean dimiss) {
        this.title = title;
        this.message = text;
        this.dismissOnClick = dimiss;
        this.buttonText = btn;
    }

    @Override
    public void show() {
        // On the first show the base call runs onCreate, which assigns the view fields, so texts
        // must be set after it.
        super.show();

        if (tboText != null) {
            // A null or empty value leaves the layout's default text in place.
            if (!TextUtils.isEmpty(message)) {
                tboText.setText(message);
            }
        }
        if (tboTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                tboTitle.setText(title);
            }
        }
        if (tboButton != null) {
            if (buttonText != null && buttonText.length() > 0) {
                tboButton.setText(buttonText);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger2.debug("BenefisMacDialog", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.debug("BenefisMacDialog", "onDetachedFromWindow");
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dismissOnClick) {
                BenefisMacDialog.this.dismiss();
            } else {
                // With no callback set and dismissOnClick false, a click does nothing.
                if (callback != null)
                    callback.onClick(v);
            }
        }
    };
    private OnDialogClickListener callback;

    public void setCallback(OnDialogClickListener listener) {
        callback = listener;
    }

    public static interface OnDialogClickListener {
        public void onClick(View view);
    }
}
