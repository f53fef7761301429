/*
 * Order confirmation dialog that shows product name, price, period and, for ticket orders, coupon
 * text, with one clickable order area forwarded to a ButtonClickListener. Callers pass an order
 * type of BUY or MAKE_COUPON with either a Charge (setChargeInfo) or a ChargePayInfo (setPayInfo),
 * and both fill the views and call show() themselves. setChargeInfo uses the first entry parsed
 * from charge.tvPayInfoResp.playerBarList when there is one; otherwise it uses the Charge's own
 * currentPrice, periodText and promoTicketNum. BUY hides the coupon line and uses the plain buy
 * label, while MAKE_COUPON shows coupon text and a ticket-count button label.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import com.yunos.tv.common.utils.PriceUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.entity.Charge;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.Locale;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 订单购买 dialog
 */
public class TboOrderDialog extends AlertDialog2 {

    /**
     * Order types are compared with equals; any other value leaves the coupon line and button text
     * as they were.
     */
    public static final String BUY = "buy";

    public static final String MAKE_COUPON = "make_coupon";

    private Bitmap backgroundBitmap = null;

    private View dialogView;

    private View orderView;
	
	private TextView nameView;
    private TextView couponView;
    private TextView priceView;
    private TextView timeView;
    private TextView buyButton;
    private String orderType;
    private ButtonClickListener buttonClickListener;
    /**
     * Attached only to the order layout in initView, so a tap anywhere in that area reaches the
     * listener with the layout as the view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != buttonClickListener) {
                buttonClickListener.onButtonClick(v);
            }
        }
    };

    /**
     * This constructor does not inflate. The views are created when info is first set, or in
     * onCreate on the first show.
     */
    public TboOrderDialog(Context context) {
        super(context);
    }

    public TboOrderDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.gravity = Gravity.CENTER;
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        if (null == dialogView) {
            initView();
        }
        // The window's attributes, set to fill the screen, double as the content view's layout
        // params.
        this.addContentView(dialogView, winParams);
    }

    // init view
    private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.vip_dialog_tbo_order_buy, null);
        if (dialogView == null) {
            Logger2.e("MenuDialog", "===view null==");
            return;
        }

        orderView = dialogView.findViewById(R.id.tbo_order_view);
        View orderLay = dialogView.findViewById(R.id.tbo_order_lay);

        nameView = (TextView) dialogView.findViewById(R.id.tbo_text_name);

        couponView = (TextView) dialogView.findViewById(R.id.tbo_text_coupon);

        priceView = (TextView) dialogView.findViewById(R.id.tbo_text_price);

        timeView = (TextView) dialogView.findViewById(R.id.tbo_text_time);

        buyButton = (TextView) dialogView.findViewById(R.id.tbo_buy_btn);
        // Only the typeface is set here; the button text is chosen per order type in the setters.
        buyButton.setTypeface(Typeface.DEFAULT_BOLD);
        orderLay.setOnClickListener(clickListener);
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the window background only when a bitmap is recorded, and drops the reference
        // afterwards.
        if (backgroundBitmap != null) {
            Logger2.e("MenuDialog", "dismiss bitmap null");
            getWindow().setBackgroundDrawable(null);
            backgroundBitmap = null;
        }
    }

    @SuppressLint("NewApi")
    public void setChargeInfo(String type, String title, Charge charge) {
        orderType = type;
        if (null == dialogView) {
            initView();
        }
        // First fallback: there is no pay-bar data, and charge itself may be null, so the price
        // and time views are also guarded on charge.
        if (null == charge
            || null == charge.tvPayInfoResp
            || null == charge.tvPayInfoResp.playerBarList) {
            if (null != nameView) {
                nameView.setText(getStringRes(R.string.vip_dialog_tbo_order_name) + title);
                nameView.setVisibility(TextFormatUtil.isBlank(title) ? View.GONE : View.VISIBLE);
            }

            if (null != priceView && null != charge) {
                priceView.setText(getStringRes(R.string.vip_dialog_tbo_order_price)
                        + getStringRes(R.string.yingshi_buy_type_price_text_after) + PriceUtil.formatPrice(charge.currentPrice));
                // Only coupon orders hide a non-positive price; for example currentPrice 0 with
                // MAKE_COUPON hides the line, while with BUY it shows the formatted 0.
                priceView.setVisibility(type.equals(MAKE_COUPON) && charge.currentPrice <= 0 ? View.GONE : View.VISIBLE);
            }

            if (null != timeView && null != charge) {
                timeView.setText(getStringRes(R.string.vip_dialog_tbo_order_time) + charge.periodText);
            }

            if (type.equals(BUY)) {
                if (null != couponView) {
                    couponView.setVisibility(View.GONE);
                }
                buyButton.setText(getStringRes(R.string.dialog_tbo_order_btn_buy));
            } else if (type.equals(MAKE_COUPON)) {
                if (null != couponView) {
                    couponView.setVisibility(View.VISIBLE);
                    // Coupon text falls back to an empty count when charge is null, with an empty
                    // expiry and ticket type 1.
                    setCouponInfo(null == charge ? "" : charge.promoTicketNum, "", 1);
                }
                // Without pay-bar data the button always reads one ticket of type 1.
                setBuyButtonText(1, 1);
            }

            // The setter shows the dialog itself, so callers do not call show() afterwards.
            show();
            return;
        }

        // Second fallback: the bar list parses to nothing. charge is known to be non-null here, so
        // only the views are guarded.
        ArrayList<ChargePayInfo> list = ChargePayInfo.parseArray(charge.tvPayInfoResp.playerBarList);
        if (null == list || list.isEmpty()) {
            if (null != nameView) {
                nameView.setText(getStringRes(R.string.vip_dialog_tbo_order_name) + title);
                nameView.setVisibility(TextFormatUtil.isBlank(title) ? View.GONE : View.VISIBLE);
            }

            if (null != priceView) {
                priceView.setText(getStringRes(R.string.vip_dialog_tbo_order_price)
                        + getStringRes(R.string.yingshi_buy_type_price_text_after) + PriceUtil.formatPrice(charge.currentPrice));
                priceView.setVisibility(type.equals(MAKE_COUPON) && charge.currentPrice <= 0 ? View.GONE : View.VISIBLE);
            }

            if (null != timeView) {
                timeView.setText(getStringRes(R.string.vip_dialog_tbo_order_time) + charge.periodText);
            }

            if (type.equals(BUY)) {
                if (null != couponView) {
                    couponView.setVisibility(View.GONE);
                }
                buyButton.setText(getStringRes(R.string.dialog_tbo_order_btn_buy));
            } else if (type.equals(MAKE_COUPON)) {
                if (null != couponView) {
                    couponView.setVisibility(View.VISIBLE);
                    setCouponInfo(charge.promoTicketNum, "", 1);
                }
                setBuyButtonText(1, 1);
            }

            show();
            return;
        }

        // Only the first parsed entry is used; a null first entry takes the same fallback as
        // above.
        ChargePayInfo payInfo = list.get(0);
        if (null == payInfo) {
            if (null != nameView) {
                nameView.setText(getStringRes(R.string.vip_dialog_tbo_order_name) + title);
                nameView.setVisibility(TextFormatUtil.isBlank(title) ? View.GONE : View.VISIBLE);
            }

            if (null != priceView) {
                priceView.setText(getStringRes(R.string.vip_dialog_tbo_order_price)
                        + getStringRes(R.string.yingshi_buy_type_price_text_after) + PriceUtil.formatPrice(charge.currentPrice));
                priceView.setVisibility(type.equals(MAKE_COUPON) && charge.currentPrice <= 0 ? View.GONE : View.VISIBLE);
            }

            if (null != timeView) {
                timeView.setText(getStringRes(R.string.vip_dialog_tbo_order_time) + charge.periodText);
            }

            if (type.equals(BUY)) {
                if (null != couponView) {
                    couponView.setVisibility(View.GONE);
                }
                buyButton.setText(getStringRes(R.string.dialog_tbo_order_btn_buy));
            } else if (type.equals(MAKE_COUPON)) {
                if (null != couponView) {
                    couponView.setVisibility(View.VISIBLE);
                    setCouponInfo(charge.promoTicketNum, "", 1);
                }
                setBuyButtonText(1, 1);
            }

            show();
            return;
        }

        // From here on, setPayInfo fills the views and shows the dialog.
        setPayInfo(type, title, payInfo);
    }

    @SuppressLint("NewApi")
    public void setPayInfo(String type, String title, ChargePayInfo payInfo) {
        // A null payInfo is ignored entirely and the dialog is not shown.
        if (payInfo != null) {
            orderType = type;
            if (null == dialogView) {
                initView();
            }
            if (null != nameView) {
                nameView.setText(getStringRes(R.string.vip_dialog_tbo_order_name) + title);
                nameView.setVisibility(TextFormatUtil.isBlank(title) ? View.GONE : View.VISIBLE);
            }

            if (null != priceView) {
                priceView.setText(getStringRes(R.string.vip_dialog_tbo_order_price)
                        + getStringRes(R.string.yingshi_buy_type_price_text_after)
                        + PriceUtil.formatPrice(payInfo.discountPrice));
                // Uses discountPrice instead of currentPrice, with the same rule that coupon
                // orders hide a non-positive value.
                priceView.setVisibility(type.equals(MAKE_COUPON) && payInfo.discountPrice <= 0 ? View.GONE : View.VISIBLE);
            }

            if (null != timeView) {
                timeView.setText(getStringRes(R.string.vip_dialog_tbo_order_time) + payInfo.periodText);
            }

            if (type.equals(BUY)) {
                if (null != couponView) {
                    couponView.setVisibility(View.GONE);
                }
                buyButton.setText(getStringRes(R.string.dialog_tbo_order_btn_buy));
            } else if (type.equals(MAKE_COUPON)) {
                if (null != couponView) {
                    couponView.setVisibility(View.VISIBLE);
                    // The coupon line shows the ticket validity text directly rather than the
                    // sentence built by setCouponInfo.
                    setCouponValidity(payInfo.ticketValidityPeriod);
                }
                // The button label comes from the entry's ticket count and type instead of the
                // fixed 1 and 1 used in the fallbacks.
                setBuyButtonText(payInfo.useTicketCount, payInfo.type);
            }

            show();
        }
    }

    private String getStringRes(int resId) {
        return getContext().getResources().getString(resId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger2.d("MenuDialog", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.d("MenuDialog", "onDetachedFromWindow");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void setOnButtonClickListener(ButtonClickListener clickListener) {
        this.buttonClickListener = clickListener;
    }

    public interface ButtonClickListener {
        void onButtonClick(View view);
    }

    /**
     * Builds a sentence from count, ticket kind and expiry time; type 2 picks one ticket wording
     * and any other value the other. couponView must already be inflated.
     */
    public void setCouponInfo(String count, String time, int type) {
        StringBuilder sb = new StringBuilder();
        String ticket = "";
        if (type == 2) {
            ticket = "观赛券";
        } else {
            ticket = "观影券";
        }
        sb.append("您有").append(count).append("张").append(ticket).append("有效期至").append(time);
        couponView.setText(sb.toString());
    }

    /**
     * Empty text makes the line INVISIBLE rather than GONE, so it still takes up its space in the
     * layout.
     */
    public void setCouponValidity(String string) {
        if (TextUtils.isEmpty(string)) {
            couponView.setVisibility(View.INVISIBLE);
        } else {
            couponView.setVisibility(View.VISIBLE);
            couponView.setText(string);
        }
    }

    /**
     * A count of 0 is shown as 1, while negative counts pass through unchanged; for example (0, 2)
     * gives "使用1张观赛券购买".
     */
    public void setBuyButtonText(int useTicketCount, int ticketType) {
        String format;
        if (useTicketCount == 0) {
            useTicketCount = 1;
        }
        String tickType = "观影券";
        if (ticketType == 2) {
            tickType = "观赛券";
        }

        format = String.format(Locale.getDefault(), "使用%d张%s购买", useTicketCount, tickType);
        buyButton.setText(format);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
