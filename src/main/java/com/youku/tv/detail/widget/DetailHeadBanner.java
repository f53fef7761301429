package com.youku.tv.detail.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.entity.PayButton;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.ActivityStarter;

/**
 * The VIP activity banner of the detail head (the program's payButton): its picture with its
 * title; a click opens the activity's page (the button's uri). Its picture is let go when the
 * page trims its memory (b) and loaded again when it recovers (c).
 */
public class DetailHeadBanner extends FrameLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private PayButton data;
    private ImageLoadTicket ticket;

    public DetailHeadBanner(Context context) {
        this(context, null);
    }

    public DetailHeadBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the activity button; hidden without one. */
    public void bindData(PayButton data, Handler handler) {
        this.data = data;
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        titleView.setText(data.title);
        loadPicture();
        setVisibility(VISIBLE);
    }

    public PayButton getData() {
        return data;
    }

    private void loadPicture() {
        if (data != null && !TextUtils.isEmpty(data.picUrl)) {
            ticket = ImageLoader.create(getContext().getApplicationContext()).load(data.picUrl).into(imageView).start();
        }
    }

    /** Opens the activity's page; the button's spm goes with the click report. */
    public String handleClick(TBSInfo tbsInfo) {
        if (data == null || TextUtils.isEmpty(data.uri)) {
            return null;
        }
        ActivityStarter.startActivityByUri(getContext(), data.uri, tbsInfo, true);
        return data.spm;
    }

    /** Lets go of the picture (the page trims its memory). */
    public void b() {
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
        imageView.setImageDrawable(null);
    }

    /** Loads the picture again (the page recovers from trimming). */
    public void c() {
        if (getVisibility() == VISIBLE) {
            loadPicture();
        }
    }

    public void release() {
        b();
        data = null;
    }
}
