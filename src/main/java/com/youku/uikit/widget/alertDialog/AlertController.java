/*
 * Drives an alert dialog's window: it keeps a title, a message, an icon and up to three button
 * texts with their click messages, then binds them to views found in the dialog layout. Setters
 * may run before or after installContent. Before it, values are only stored and applied later when
 * setupViews finds the views; after it, the views that were found are updated directly. All button
 * clicks go through one shared listener, which sends the button's click message and then a dismiss
 * message to a handler on the main looper. AlertParams gathers builder values and copies them in
 * through apply.
 */
package com.youku.uikit.widget.alertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.lang.ref.WeakReference;
import com.yunos.tv.yingshi.boutique.R;

public class AlertController {

    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private Drawable mIcon;
    /**
     * The icon id is a three-way choice: a positive value loads that resource, 0 hides the icon,
     * and a negative value such as this -1 leaves the layout's icon as it is.
     */
    private int mIconId = -1;
    private View mDialogView;
    private int mDialogLayoutId;

    private TextView mButtonPositive;
    private CharSequence mButtonPositiveText;
    private Message mButtonPositiveMessage;

    private TextView mButtonNegative;
    private CharSequence mButtonNegativeText;
    private Message mButtonNegativeMessage;

    private TextView mButtonNeutral;
    private CharSequence mButtonNeutralText;
    private Message mButtonNeutralMessage;

    /**
     * Each button has its own bit, so setupButtons can tell from one int which buttons are shown.
     * Positive plus negative gives 3, which matches no single bit.
     */
    private static final int BIT_BUTTON_POSITIVE = 1;
    private static final int BIT_BUTTON_NEGATIVE = 2;
    private static final int BIT_BUTTON_NEUTRAL = 4;

    private TextView mTitleView;
    private ImageView mIconView;

    private TextView mMessageView;

    private Handler mHandler;

    /**
     * One listener serves all three buttons and tells them apart by comparing the clicked view
     * with the fields that setupButtons filled.
     */
    View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v == mButtonPositive && mButtonPositiveMessage != null) {
                // Message.obtain sends a copy, so the stored message stays usable for later clicks
                // instead of being recycled by the looper after the first dispatch.
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == mButtonNeutral && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG,
                    mDialogInterface).sendToTarget();
        }
    };

    /**
     * Counts the buttons shown; setupButtons adds one for each button that has text.
     */
    int mButtonCount = 0;

    /**
     * The handler runs on the main looper, so listener calls and dismiss happen on the UI thread
     * whatever thread sent them. The dialog is held weakly, so a pending message does not keep a
     * discarded dialog alive; the listener then receives null.
     */
    private static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        public static final int CUSTOMER_BUTTON = 2;

        private static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            super(Looper.getMainLooper());
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;

                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
        }
    }

    private static boolean shouldCenterButtons(Context context) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogCenterButtons, outValue, true);
        // A theme without this attribute leaves data at the initial 0 of a new TypedValue, so
        // buttons are not centered.
        return outValue.data != 0;
    }

    public AlertController(Context context, DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        mHandler = new ButtonHandler(di);

        // alertDialogStyle supplies the default style. When that style names no layout, the
        // default alert layout is used, and the array is recycled once the id is read.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.AlertDialog,
                R.attr.alertDialogStyle, 0);
        mDialogLayoutId = a.getResourceId(R.styleable.AlertDialog_layout,
                R.layout.dialog_alert_default);
        a.recycle();
    }

    public void installContent() {
        // Window features must be requested before content is set, or the window throws.
        // setupViews needs the content in place to find its views.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setContentView(mDialogLayoutId);
        setupViews();
    }

    /**
     * Before installContent this only stores the title. After it, mTitleView exists only if setup
     * saw a non-empty title, because an empty title hides the top panel and leaves the field null.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (null != mTitleView) {
            mTitleView.setText(title);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    /**
     * Set the text and the listener of one of the dialog's buttons.
     *
     * @param whichButton Which button to set the listener on, can be one of
     *                    {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE},
     *                    or {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text        The text to display in the button.
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     * @param msg         The {@link Message} to be sent when clicked.
     */
    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg) {

        // With no message but a listener, a message is built whose what is the button constant and
        // whose obj is the listener, which is the shape ButtonHandler unpacks. If both are null, a
        // click on the button only dismisses the dialog.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        // Text is only stored here. setupButtons hides any button whose text is null or empty.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
        if (null != mIconView) {
            // Once the views exist, an id of 0 hides the icon, and a later positive id only sets
            // the image without making the icon visible again.
            if (iconId > 0) {
                mIconView.setImageResource(mIconId);
            } else if (iconId == 0) {
                mIconView.setVisibility(View.GONE);
            }
        }
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        // A null drawable is stored, but the image already on the view is left in place.
        if ((null != mIconView) && (null != mIcon)) {
            mIconView.setImageDrawable(icon);
        }
    }

    public int getResourceIdFromAttr(int attrId) {
        TypedValue out = new TypedValue();
        // Resolves the attribute through the theme, following references, and returns the resource
        // id it lands on.
        mContext.getTheme().resolveAttribute(attrId, out, true);
        return out.resourceId;
    }

    private void setupViews() {
        mDialogView = mWindow.findViewById(R.id.alert_dialog_layout);

        setupMessage();

        boolean hasButtons = setupButtons();

        LinearLayout topPanel = (LinearLayout) mWindow.findViewById(R.id.topPanel);
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.AlertDialog,
                R.attr.alertDialogStyle, 0);

        setupTitle(topPanel);

        LinearLayout buttonPanel = (LinearLayout) mWindow.findViewById(R.id.buttonPanel);

        // With no button text set, the whole button panel is hidden so an empty row takes no
        // space.
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        } else {
            // Forwards panel focus to the first visible button, in positive, negative,
            // neutral order.
            buttonPanel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasfocus) {
                    if (hasfocus) {
                        if (null != mButtonPositive && mButtonPositive.getVisibility() == View.VISIBLE) {
                            mButtonPositive.requestFocus();
                        } else if (null != mButtonNegative && mButtonNegative.getVisibility() == View.VISIBLE) {
                            mButtonNegative.requestFocus();
                        } else if (null != mButtonNeutral && mButtonNeutral.getVisibility() == View.VISIBLE) {
                            mButtonNeutral.requestFocus();
                        }
                    }
                }
            });

            // If the panel can take focus, this fires the listener above, which moves focus on to
            // the first visible button.
            buttonPanel.requestFocus();
        }

        a.recycle();
    }

    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;

        // TextUtils.isEmpty treats null and "" alike, so either one hides the whole top panel,
        // icon included.
        if (TextUtils.isEmpty(mTitle)) {
            hasTitle = false;
        }

        mIconView = (ImageView) mWindow.findViewById(R.id.icon);

        if (hasTitle) {
            mTitleView = (TextView) mWindow.findViewById(R.id.alertTitle);
            mTitleView.setText(mTitle);

            // The order of checks sets the precedence. A positive icon id beats a drawable, a
            // drawable beats an id of 0, and 0 alone hides the icon. For example, the default
            // AlertParams id of 0 with no drawable hides the icon.
            if (mIconId > 0) {
                mIconView.setImageResource(mIconId);
            } else if (mIcon != null) {
                mIconView.setImageDrawable(mIcon);
            } else if (mIconId == 0) {
                // The title takes over the icon's padding, so its text keeps the same inset once
                // the icon is gone.
                mTitleView.setPadding(mIconView.getPaddingLeft(),
                        mIconView.getPaddingTop(),
                        mIconView.getPaddingRight(),
                        mIconView.getPaddingBottom());
                mIconView.setVisibility(View.GONE);
            }
        } else {
            topPanel.setVisibility(View.GONE);
            hasTitle = false;
        }

        return hasTitle;
    }

    private void setupMessage() {
        mMessageView = (TextView) mWindow.findViewById(R.id.message);
        // The message view may be absent from the layout. A null message hides the view, but an
        // empty one is still shown.
        if (mMessageView != null) {
            if (mMessage != null) {
                mMessageView.setText(mMessage);
            } else {
                mMessageView.setVisibility(View.GONE);
            }
        }
    }

    private boolean setupButtons() {
        boolean hasButtons = true;
        int whichButtons = 0;
        // The three button views are used without a null check, so the layout must contain
        // button1, button2 and button3 as TextViews.
        mButtonPositive = (TextView) mWindow.findViewById(R.id.button1);
        mButtonPositive.setOnClickListener(mButtonHandler);
        if (TextUtils.isEmpty(mButtonPositiveText)) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
            mButtonCount++;
        }

        mButtonNegative = (TextView) mWindow.findViewById(R.id.button2);
        mButtonNegative.setOnClickListener(mButtonHandler);

        if (TextUtils.isEmpty(mButtonNegativeText)) {
            mButtonNegative.setVisibility(View.GONE);
        } else {
            mButtonNegative.setText(mButtonNegativeText);
            mButtonNegative.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
            mButtonCount++;
        }

        mButtonNeutral = (TextView) mWindow.findViewById(R.id.button3);
        mButtonNeutral.setOnClickListener(mButtonHandler);
        if (TextUtils.isEmpty(mButtonNeutralText)) {
            mButtonNeutral.setVisibility(View.GONE);
        } else {
            mButtonNeutral.setText(mButtonNeutralText);
            mButtonNeutral.setVisibility(View.VISIBLE);

            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
            mButtonCount++;
        }

        if (shouldCenterButtons(mContext)) {
            /*
            * If we only have 1 button it should be centered on the layout and
            * expand to fill 50% of the available space.
            */
            if (whichButtons == BIT_BUTTON_POSITIVE) {
                centerButton(mButtonPositive);
            } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
                centerButton(mButtonNegative);
            } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
                centerButton(mButtonNeutral);
            }
        }

        if (whichButtons == 0) {
            hasButtons = false;
        }

        return hasButtons;
    }

    private void centerButton(TextView button) {
        // The cast requires the button to carry LinearLayout params, as the children of a
        // LinearLayout do.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button
                .getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
    }

    /**
     * A plain holder filled in by the builder. apply copies only the title, icon, icon id, icon
     * attribute, message and the three buttons into the controller; the other fields are not
     * applied here.
     */
    public static class AlertParams {
        public final Context context;
        public final LayoutInflater inflater;

        public Drawable icon;
        public int iconId = 0;
        public int iconAttrId = 0;
        public CharSequence title;
        public CharSequence message;
        public View view;

        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;

        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public CharSequence neutralText;
        public DialogInterface.OnClickListener neutralListener;


        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnKeyListener keyListener;


        public boolean viewSpecified = false;

        public int checkedItem = -1;

        public AlertParams(Context context) {
            this.context = context;
            this.cancelable = true;
            this.enabled = true;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public boolean enabled;

        public void apply(AlertController dialog) {
            if (title != null) {
                dialog.setTitle(title);
            }
            if (icon != null) {
                dialog.setIcon(icon);
            }
            // The default id of 0 passes this check, so a dialog built without an icon id hides
            // its icon unless a drawable is set.
            if (iconId >= 0) {
                dialog.setIconId(iconId);
            }
            // This runs after iconId, so an icon resolved from the theme attribute overrides the
            // plain id.
            if (iconAttrId > 0) {
                dialog.setIconId(dialog.getResourceIdFromAttr(iconAttrId));
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // A null text skips the button entirely, leaving its text and message unset in the
            // controller.
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
                        positiveListener, null);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
                        negativeListener, null);
            }
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText,
                        neutralListener, null);
            }
        }
    }

}
