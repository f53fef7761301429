/*
 * Wraps an AlertDialog2 that shows an HTML message with one or two buttons, sized in dp by the
 * caller. Callers chain the setters and then call showDialog. Each time no dialog is visible,
 * showDialog builds a new view and dialog from the current fields, then resizes the window and the
 * view. The dialog field is shared by showDialog, isDialogShowing and the button handlers, which
 * dismiss the most recently created dialog before calling their listener.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.common.log.Logger2;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.yingshi.boutique.R;

public class VipDialogHelper {
    private String tag = "VipDialogHelper";
    /**
     * Most recently created dialog; null until the first showDialog.
     */
    private AlertDialog2 dialog = null;
    private String message;
    private String button1Text;
    private ClickListener button1Listener;
    private String button2Text;
    private ClickListener button2Listener;
    private DismissListener dismissListener;
    /**
     * Content size in dp, converted to pixels in showDialog.
     */
    private int width = 450;
    private int height = 180;
    private Context context;

    public VipDialogHelper(Context context)
    {
        this.context = context;
    }

    public interface ClickListener
    {
        public void onClick();
    }

    public interface DismissListener
    {
        public void onDismissed();
    }

    public VipDialogHelper setMessage(String message)
    {
        this.message = message;
        return this;
    }

    /**
     * A non-positive argument keeps that dimension, so setSize(600, 0) gives 600 by 180.
     */
    public VipDialogHelper setSize(int dialogWidth,int dialogHeight)
    {
        if(dialogWidth > 0)
            this.width = dialogWidth;

        if(dialogHeight > 0)
            this.height = dialogHeight;

        return this;
    }

    public VipDialogHelper setButton1(String text1,ClickListener listener1)
    {
        this.button1Text = text1;
        this.button1Listener = listener1;
        return this;
    }

    public VipDialogHelper setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * False before the first showDialog as well as after dismissal.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog()
    {
        // Ignored while a dialog is visible. Otherwise a fresh view and dialog replace any earlier
        // dismissed one.
        if(dialog == null || !dialog.isShowing()) {
            Logger2.debug(tag, "==SourceMTopDao== showDialog");
            AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
            View dialogView = buildView();
            builder.setView(dialogView);
            Logger2.debug(tag, "==SourceMTopDao== show tvAlertDialog ");
            dialog = builder.create();
            dialog.show();
            try {
                // The window wraps its content, so the dp-based view size set below decides the
                // dialog size.
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                Logger2.debug(tag, "==SourceMTopDao==bf dialogWidth:"+layoutParams.width+", dialogHeight:"+layoutParams.height);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                Logger2.debug(tag, "==SourceMTopDao==af dialogWidth:"+layoutParams.width+", dialogHeight:"+layoutParams.height);
                dialog.getWindow().setAttributes(layoutParams);

                // Sizing follows show(). The view was inflated with no parent, so it has no layout
                // params until the dialog places it in a container.
                ViewGroup.LayoutParams viewLayoutParams = dialogView.getLayoutParams();
                Logger2.debug(tag, "==SourceMTopDao==bf viewWidth:"+viewLayoutParams.width+", viewHeight:"+viewLayoutParams.height);
                viewLayoutParams.width = NetworkUtil.convertDpToPixel(context, width);
                viewLayoutParams.height = NetworkUtil.convertDpToPixel(context, height);
                Logger2.debug(tag, "==SourceMTopDao==af viewWidth:"+viewLayoutParams.width+", viewHeight:"+viewLayoutParams.height);
                dialogView.setLayoutParams(viewLayoutParams);
                dialog.getWindow().getDecorView().requestLayout();
            }
            catch (Exception e)
            {
                // A failure while resizing is only logged; the dialog stays shown at whatever size
                // it already had.
                Logger2.error("vip_dialog", "show dialog", e);
            }
            // The dismiss hook is set after show() and fires for button clicks as well as any
            // other dismissal.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                    }
                }
            });
        }
    }

    /**
     * Returns a newly inflated view on each call, reading the message and button texts at that
     * moment.
     */
    private View buildView() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.vip_dialog, null);
        TextView msgV = (TextView) contentView.findViewById(R.id.vip_dialog_msg);
        Button button1Label = (Button) contentView.findViewById(R.id.vip_dialog_btn1);
        Button button2Label = (Button) contentView.findViewById(R.id.vip_dialog_btn2);

        msgV.setText(Html.fromHtml(this.message));
        button1Label.setText(this.button1Text);
        button1Label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the current dialog before calling the listener.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (button1Listener != null) {
                    button1Listener.onClick();
                }
            }
        });

        if (button2Label != null) {
            // With no second label the second button is hidden.
            if (TextUtils.isEmpty(this.button2Text)) {
                button2Label.setVisibility(View.GONE);
            } else {
                button2Label.setText(this.button2Text);
                button2Label.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (button2Listener != null) {
                            button2Listener.onClick();
                        }
                    }
                });
            }
        }

        return contentView;
    }
}
