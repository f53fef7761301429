/*
 * A dialog that asks before a monthly renewal is cancelled, with content set through
 * setBackgroundImage, setTitle and setVideoList. The content can be set before or after the dialog
 * is created. Each setter stores its value and calls bind, which does nothing until onCreate has
 * made the adapter. onCreate then calls bind once, so values set earlier still appear. Both
 * buttons close the dialog first and then tell their listener, if one is set.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.vip.cashier.TboContinueAdapter;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiHomeTipCardInfo;

import java.util.List;

/**
 * Asks before the monthly renewal is cancelled: the keep offer's picture and title, the videos
 * the member would keep, and the cancel and keep buttons.
 */
public class CancelMonthBuyDialog extends Dialog {

    /**
     * Called after the dialog has closed, with the cancel button's view.
     */
    public interface OnCancelClickListener {
        void onCancelClick(View view);
    }

    /**
     * Called after the dialog has closed, with the keep button's view.
     */
    public interface OnKeepClickListener {
        void onKeepClick(View view);
    }

    private OnCancelClickListener cancelListener;
    private OnKeepClickListener keepListener;
    private String backgroundImage;
    private String title;
    private List<YingshiHomeTipCardInfo> videos;
    /**
     * Stays null until onCreate runs; bind uses that null to tell that the views are not there
     * yet.
     */
    private TboContinueAdapter adapter;

    public CancelMonthBuyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_dialog_cancel_month_buy);
        RecyclerView list = (RecyclerView) findViewById(R.id.vip_cancel_month_video_list);
        // The videos scroll in one horizontal row.
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with no data, and bind gives it the stored videos.
        adapter = new TboContinueAdapter(null, getContext());
        list.setAdapter(adapter);
        ((Button) findViewById(R.id.vip_cancel_month_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener sees it already
                // dismissed.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancelClick(v);
                }
            }
        });
        ((Button) findViewById(R.id.vip_cancel_month_keep)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (keepListener != null) {
                    keepListener.onKeepClick(v);
                }
            }
        });
        // This applies any values set before the dialog was first shown, because their own bind
        // calls returned early.
        bind();
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    public void setOnKeepClickListener(OnKeepClickListener listener) {
        keepListener = listener;
    }

    public void setBackgroundImage(String url) {
        backgroundImage = url;
        // Before onCreate this only stores the URL; after it, the picture is loaded at once.
        bind();
    }

    public void setTitle(String title) {
        this.title = title;
        bind();
    }

    public void setVideoList(List<YingshiHomeTipCardInfo> videos) {
        this.videos = videos;
        // Each call replaces the whole list and redraws every item, whatever changed.
        bind();
    }

    /**
     * Every call applies all three values together. Setting only the title, for example, also
     * reloads the picture and rebinds the list.
     */
    private void bind() {
        if (adapter == null) {
            return;
        }
        ((TextView) findViewById(R.id.vip_cancel_month_title)).setText(title);
        // An empty or null URL leaves the background as the layout has it and loads nothing.
        if (!TextUtils.isEmpty(backgroundImage)) {
            ImageLoader.create(getContext()).load(backgroundImage)
                    .into((ImageView) findViewById(R.id.vip_cancel_month_bg)).start();
        }
        // A null list is passed to the adapter as it is.
        adapter.setData(videos);
        adapter.notifyDataSetChanged();
    }
}
