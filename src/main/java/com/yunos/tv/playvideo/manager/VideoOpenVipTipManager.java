/*
 * Floating panel that invites the user to open a membership, built from the view_ok_to_open_vip_2
 * layout by the AbsWindowFrameLayout base class. initFloatingWindowLayoutParams places it as a
 * bottom-left overlay that takes no input, and initLayoutViews looks up its child views. Callers
 * then fill either the text-and-button tip through setOpenInfo or an image through setImageURL or
 * setImageResId, and both image setters hide the tip. The setters use the looked-up views, so
 * initLayoutViews must have run first.
 */
package com.yunos.tv.playvideo.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.media.view.AbsWindowFrameLayout;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 开通会员面板层
 *
 */
public class VideoOpenVipTipManager extends AbsWindowFrameLayout {

    public static final int IMAGE_WIDTH = ResUtil.getDimensionPixelSize(R.dimen.ok_to_open_vip_imageview_width);
    public static final int IMAGE_HEIGHT = ResUtil.getDimensionPixelSize(R.dimen.ok_to_open_vip_imageview_width);

    private TextView openTxt;
    private TextView openBtn;
    private ImageView openImg;
    private ImageView openHgImg;
    private LinearLayout tipsLayout;

    /**
     * 构造器
     */
    public VideoOpenVipTipManager(Context context) {
        super(context, R.layout.view_ok_to_open_vip_2);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        }
    }

    /**
     * 初始化WindowManager LayoutParams
     */
    @Override
    protected void initFloatingWindowLayoutParams() {
        // Anchored at the bottom left, sized to its content, with a translucent pixel format so
        // transparent areas show what lies below.
        wmLayoutParams = new WindowManager.LayoutParams();
        // gravity(布局方向)设置
        wmLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高宽
        wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        wmLayoutParams.format = PixelFormat.TRANSLUCENT; // 透明控制
        wmLayoutParams.type = 1000;
        // These flags are OR-ed into the existing ones; the window never takes focus or touches,
        // so key and touch input go to the windows beneath. The token comes from this view's own
        // window.
        wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmLayoutParams.token = this.getWindowToken();
    }

    @Override
    public void initLayoutViews() {
        openTxt = (TextView) getWindowRootView().findViewById(R.id.ok_to_open_vip_txt);
        openBtn = (TextView) getWindowRootView().findViewById(R.id.ok_to_open_vip_btn);
        openHgImg = (ImageView) getWindowRootView().findViewById(R.id.ok_to_open_vip_img);
        openImg = (ImageView) getWindowRootView()
                .findViewById(R.id.ok_to_open_vip_imageview);
        // tipsLayout is looked up on this view itself, while the other children are looked up on
        // the window root view.
        tipsLayout = (LinearLayout) findViewById(R.id.tipsLayout);
        openHgImg.setImageResource(R.drawable.open_hg);
    }

    // 会员视频提示
    public void setOpenInfo(String longPlayerBarDesc, String buttonDesc) {
        if (Logger2.isEnabled()) {
            Logger2.debug("VideoOpenVipTipManager", "longPlayerBarDesc : " + longPlayerBarDesc);
        }
        if (Logger2.isEnabled()) {
            Logger2.debug("VideoOpenVipTipManager", "buttonDesc : " + buttonDesc);
        }
        // A non-empty text is shown; an empty one leaves the view's visibility as it was.
        if (openTxt != null) {
            if (!TextUtils.isEmpty(longPlayerBarDesc)) {
                openTxt.setVisibility(View.VISIBLE);
                openTxt.setText(longPlayerBarDesc);
            }
        }
        if (openBtn != null) {
            if (!TextUtils.isEmpty(buttonDesc)) {
                openBtn.setVisibility(View.VISIBLE);
                openBtn.setText(buttonDesc);
            }
        }
        // Each visible view gets a fixed width of its measured text plus padding: a text measuring
        // 200 px gets 210, a button text measuring 200 px gets 240, with the fraction truncated.
        if (openTxt.getVisibility() == View.VISIBLE) {
            String textString = openTxt.getText().toString();
            float textWidth = openTxt.getPaint().measureText(textString);
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                    (int) (textWidth + 10), LinearLayout.LayoutParams.WRAP_CONTENT);
            openTxt.setLayoutParams(textLayoutParams);
        }
        if (openBtn.getVisibility() == View.VISIBLE) {
            String btnString = openBtn.getText().toString();
            float txtWidth = openBtn.getPaint().measureText(btnString);
            LinearLayout.LayoutParams bLayoutParams = new LinearLayout.LayoutParams(
                    (int) (txtWidth + 40), LinearLayout.LayoutParams.WRAP_CONTENT);
            openBtn.setLayoutParams(bLayoutParams);
        }
        // Both the tip row and this panel are re-laid out so the new widths take effect.
        tipsLayout.requestLayout();
        requestLayout();
    }

    public void setImageURL(String imageUrl) {
        if (Logger2.isEnabled()) {
            Logger2.debug("VideoOpenVipTipManager", "setImageURL : " + imageUrl);
        }
        // Switches to image mode: the tip row is hidden and the image is shown.
        tipsLayout.setVisibility(View.GONE);
        openImg.setVisibility(View.VISIBLE);
        // The local drawable is shown at once and is also the placeholder while the URL loads.
        openImg.setImageResource(R.drawable.ok_to_buy);
        ImageLoader.create(BusinessConfig.getAppContext()).load(imageUrl)
                .into(openImg).placeholder(ResUtil.getDrawable(R.drawable.ok_to_buy))
                .start();
    }

    public void setImageResId(int resId) {
        if (Logger2.isEnabled()) {
            Logger2.debug("VideoOpenVipTipManager", "setImageResId : " + resId);
        }
        tipsLayout.setVisibility(View.GONE);
        openImg.setVisibility(View.VISIBLE);
        openImg.setImageResource(resId);
    }
}
