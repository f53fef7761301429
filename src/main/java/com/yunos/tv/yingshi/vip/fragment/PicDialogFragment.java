/*
 * A fragment dialog built by chained setters that each return the fragment. onCreateView reads the
 * stored values only once, so they must be set before the view is created. It lays an optional
 * mask color over the dialog's page and loads the picture when a URL is set. It then binds each
 * button through the shared bind helper.
 */
package com.yunos.tv.yingshi.vip.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.yingshi.boutique.R;

/**
 * A picture with two buttons (the cashier's retain offer): the picture's URL, an optional mask
 * color over the page, and each button's text and action.
 */
public class PicDialogFragment extends VipDialogFragment {
    private String leftText;
    private String rightText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private String imageUrl;
    private String backgroundMask;

    /**
     * A null text hides this button; the listener is attached either way.
     */
    public PicDialogFragment setLeftButton(String text, View.OnClickListener listener) {
        leftText = text;
        leftListener = listener;
        return this;
    }

    public PicDialogFragment setRightButton(String text, View.OnClickListener listener) {
        rightText = text;
        rightListener = listener;
        return this;
    }

    /**
     * An empty or null URL leaves the image view as the layout has it.
     */
    public PicDialogFragment setImageUrl(String url) {
        imageUrl = url;
        return this;
    }

    /** A color ("#AARRGGBB") laid over the page behind the picture. */
    public PicDialogFragment setBackgroundMask(String mask) {
        // The mask is stored as text and parsed only in onCreateView.
        backgroundMask = mask;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_dialog_pic, container, false);
        // An empty mask means no color is set, and the layout's background stays.
        if (!TextUtils.isEmpty(backgroundMask)) {
            try {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, so an
                // unknown mask is skipped instead of failing the dialog.
                view.setBackgroundColor(Color.parseColor(backgroundMask));
            } catch (IllegalArgumentException e) {
                // not a color: no mask
            }
        }
        ImageView image = (ImageView) view.findViewById(R.id.vip_pic_dialog_image);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.create(getActivity()).load(imageUrl).into(image).start();
        }
        bind((Button) view.findViewById(R.id.vip_pic_dialog_left), leftText, leftListener);
        bind((Button) view.findViewById(R.id.vip_pic_dialog_right), rightText, rightListener);
        return view;
    }

    /**
     * Only null hides a button. An empty string still shows the button, with no text on it.
     */
    private static void bind(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }
}
