package com.youku.tv.carouse.form;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.carouse.manager.CarouselController;
import com.youku.tv.common.activity.BaseActivity;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The full-screen channel choice: a choice form over its view, with the carousel's categories and
 * the channels of the one focused; choosing a channel plays it and closes the dialog.
 */
public class CarouselChoiceDialog extends Dialog {
    private final RaptorContext raptorContext;
    private final View contentView;
    private CarouselController carousel;
    private CarouselChoiceForm form;

    public CarouselChoiceDialog(BaseActivity activity, CarouselController carousel) {
        super(activity);
        raptorContext = activity.getDelegate();
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_carousel_choice, null);
        setContentView(contentView);
        setCarousel(carousel);
    }

    public void setCarousel(CarouselController carousel) {
        this.carousel = carousel;
        form = new CarouselChoiceForm(contentView, carousel);
    }

    /** Fills the lists from the controller. */
    public void prepare() {
        if (carousel != null) {
            form.showLists(raptorContext, new BaseGridView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    dismiss();
                }
            });
        }
    }

    /** Shows with the playing channel's row focused. */
    public void showFirstTime() {
        show();
        form.getChannelGridView().requestFocus();
    }

    public void destroy() {
        dismiss();
        carousel = null;
    }
}
