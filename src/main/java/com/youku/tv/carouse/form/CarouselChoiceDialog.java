package com.youku.tv.carouse.form;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.manager.CarouselController;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The full-screen channel choice: the channels of the playing channel's category, one row each
 * (its number and name); choosing a row plays that channel and closes the dialog.
 */
public class CarouselChoiceDialog extends Dialog {
    private CarouselController carousel;
    private final ViewGroup listView;

    public CarouselChoiceDialog(Context context, CarouselController carousel) {
        super(context);
        this.carousel = carousel;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_carousel_choice, null);
        listView = (ViewGroup) contentView.findViewById(R.id.carousel_choice_list);
        setContentView(contentView);
    }

    public void setCarousel(CarouselController carousel) {
        this.carousel = carousel;
    }

    /** Fills the rows from the current category. */
    public void prepare() {
        listView.removeAllViews();
        ECarouselCategory category = carousel != null ? carousel.getCurrentCategory() : null;
        if (category == null || category.channels == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final ECarouselChannel channel : category.channels) {
            TextView row = (TextView) inflater.inflate(R.layout.item_carousel_choice_channel, listView, false);
            row.setText(channel.getSerialNumText() + " " + channel.name);
            row.setSelected(channel.isSameChannel(carousel.getCurrentChannel()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carousel != null) {
                        carousel.playChannel(channel);
                    }
                    dismiss();
                }
            });
            listView.addView(row);
        }
    }

    /** Shows with the playing channel's row focused. */
    public void showFirstTime() {
        show();
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (listView.getChildAt(i).isSelected()) {
                listView.getChildAt(i).requestFocus();
            }
        }
    }

    public void destroy() {
        dismiss();
        carousel = null;
    }
}
