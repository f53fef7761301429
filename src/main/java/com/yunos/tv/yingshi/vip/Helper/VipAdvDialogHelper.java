/*
 * Shows a full-window dialog with an HTML message and up to two focusable buttons. Callers chain
 * the setters and then call showDialog. The content view is inflated once, in onCreate, from the
 * stored message and button fields, so setters called after that point no longer change what is
 * shown. Focus changes swap the background and text colour and scale the focused button. A click
 * dismisses the dialog before running that button's listener.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.util.ResUtil;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.yingshi.boutique.R;

public class VipAdvDialogHelper extends AlertDialog2 {
    private String tag = "VipAdvDialogHelper";
    private String message;
    private String button1Text;
    private ClickListener button1Listener;
    private String button2Text;
    private ClickListener button2Listener;
    private DismissListener dismissListener;
    private int width = 526;
    private int height = 288;
    private Context context;
    /**
     * Cached view from buildView; once set, onCreate reuses it instead of inflating again.
     * button1Label, button2Layout and button2Label are assigned in the same pass and read later by
     * the focus listeners.
     */
    private View contentView;
    private TextView button1Label;
    private FrameLayout button2Layout;
    private TextView button2Label;

    public VipAdvDialogHelper(Context context)
    {
        super(context);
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

    public VipAdvDialogHelper setMessage(String message)
    {
        this.message = message;
        return this;
    }

    /**
     * Each dimension changes only when its argument is positive, so setSize(0, 300) keeps the
     * width at 526 and sets the height to 300.
     */
    public VipAdvDialogHelper setSize(int dialogWidth,int dialogHeight)
    {
        if(dialogWidth > 0)
            this.width = dialogWidth;

        if(dialogHeight > 0)
            this.height = dialogHeight;

        return this;
    }

    public VipAdvDialogHelper setButton1(String text1,ClickListener listener1)
    {
        this.button1Text = text1;
        this.button1Listener = listener1;
        return this;
    }

    public VipAdvDialogHelper setButton2(String text2,ClickListener listener2)
    {
        this.button2Text = text2;
        this.button2Listener = listener2;
        return this;
    }

    public void showDialog()
    {
        // A call while the dialog is already visible does nothing. Otherwise it installs a dismiss
        // hook that forwards to dismissListener only when one is set, then shows the dialog, which
        // runs onCreate and builds the view on first show.
        if(!this.isShowing()) {
            Logger2.debug(tag, "==SourceMTopDao== showDialog");
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                    }
                }
            });
            this.show();
        }
    }

    /**
     * Inflates the layout, binds the stored message and button texts, wires focus and click
     * handling and gives button 1 the initial focus. The setter fields are read only at this
     * moment.
     */
    private View buildView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.vip_adv_dialog, null);
        TextView msgV = (TextView) contentView.findViewById(R.id.vip_dialog_msg);
        FrameLayout button1Layout = (FrameLayout) contentView.findViewById(R.id.vip_dialog_btn1);
        button2Layout = (FrameLayout) contentView.findViewById(R.id.vip_dialog_btn2);
        button1Label = (TextView) contentView.findViewById(R.id.vip_dialog_btn1_tv);
        button2Label = (TextView) contentView.findViewById(R.id.vip_dialog_btn2_tv);
        ImageView gaussV = (ImageView)contentView.findViewById(R.id.vip_adv_dialog_gauss_bg);
        // Gaining focus swaps in the highlighted background and darker gold text and scales up to
        // 1.1 over 200 ms. Losing focus restores a transparent background, the plain gold text and
        // scale 1.0.
        button1Layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    v.setBackgroundResource(R.drawable.vip_cashier_desk_item_lay_bg);
                    button1Label.setTextColor(ResUtil.getColor(R.color.tui_text_color_vip_cashier_desk_dark_gold));
                    animateFocus(v, 200, 1.1f);
                }
                else
                {
                    v.setBackgroundResource(R.color.transparent);
                    button1Label.setTextColor(ResUtil.getColor(R.color.tui_text_color_vip_cashier_desk_gold));
                    animateFocus(v, 200, 1.0f);
                }
            }
        });

        button2Layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    button2Layout.setBackgroundResource(R.drawable.vip_cashier_desk_item_lay_bg);
                    button2Label.setTextColor(ResUtil.getColor(R.color.tui_text_color_vip_cashier_desk_dark_gold));
                    animateFocus(v, 200, 1.1f);
                }
                else
                {
                    v.setBackgroundResource(R.color.transparent);
                    button2Label.setTextColor(ResUtil.getColor(R.color.tui_text_color_vip_cashier_desk_gold));
                    animateFocus(v, 200, 1.0f);
                }
            }
        });

        // The message is parsed as HTML, so markup in it is rendered rather than shown as text.
        msgV.setText(Html.fromHtml(this.message));
        button1Label.setText(this.button1Text);
        button1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isShowing check skips dismissing a dialog that is already gone, and the
                // dialog is dismissed before the listener runs.
                if (isShowing()) {
                    dismiss();
                }
                if (button1Listener != null) {
                    button1Listener.onClick();
                }
            }
        });

        if (button2Layout != null) {
            // An empty or null second label hides the whole second button, leaving button 1 on its
            // own.
            if (TextUtils.isEmpty(this.button2Text)) {
                button2Layout.setVisibility(View.GONE);
            } else {
                button2Label.setText(this.button2Text);
                button2Layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isShowing()) {
                            dismiss();
                        }
                        if (button2Listener != null) {
                            button2Listener.onClick();
                        }
                    }
                });
            }
        }

        // Button 1 takes focus so that key navigation starts on it.
        button1Layout.requestFocus();

        return contentView;
    }

    private void animateFocus(View view, int duration, float scale)
    {
        // Animates both axes to the same absolute scale, so repeated focus changes never compound
        // the zoom.
        ViewCompat.animate(view).setDuration(duration).scaleX(scale).scaleY(scale).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content is centered and sized to match the whole window.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Builds the view only on the first onCreate; a later onCreate on this dialog reuses the
        // existing view.
        if(contentView == null)
            contentView = buildView();
        addContentView(contentView, layoutParams);
    }
}
