/*
 * Binds a category list and a channel list, found by id in contentView, to a CarouselController.
 * showLists builds the adapters on its first call and refills them from the controller on every
 * call. Focusing a category swaps the channel list through showChannels, with shownCategory
 * recording which category is shown, and clicking a channel asks the controller to play it.
 * ChannelController lets the owner refresh and select rows of that same channel list. The
 * one-argument constructor leaves controller null: showLists and channel clicks need a controller,
 * while ChannelController and selectChannelById do nothing without one.
 */
package com.youku.tv.carouse.form;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.carouse.ItemVideoCarousel;
import com.youku.tv.carouse.adapter.CarouselCategoryAdapter;
import com.youku.tv.carouse.adapter.CarouselChannelAdapter;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.manager.CarouselController;
import com.yunos.tv.yingshi.boutique.R;

import java.util.List;

/**
 * A form that chooses the carousel's channel, by where it shows (CHOICE_FORM_TYPE): its view,
 * its category and channel lists, and the controller whose channel it plays.
 */
public class CarouselChoiceForm {

    public enum CHOICE_FORM_TYPE {
        /** In a page's component (the home's mini carousel). */
        COMPONENT
    }

    /** Hears the focus moving over a choice list's rows, while it is enabled. */
    public interface CarouselChoiceListener {
        boolean isEnabled();

        void onItemFocusChange(View view, int position, boolean hasFocus, int anchorId);
    }

    /** The channel list of the form: its rows and the one selected. */
    public class ChannelController {
        private String pageName;

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void updateChannels(List<ECarouselChannel> channels, ENode data, RaptorContext raptorContext) {
            VerticalGridView gridView = getChannelGridView();
            // Acts only once a CarouselChannelAdapter is set on the grid; the playing row comes
            // from indexOf, so it is -1 when there is no controller or its channel is not in
            // channels.
            if (gridView != null && gridView.getAdapter() instanceof CarouselChannelAdapter) {
                ((CarouselChannelAdapter) gridView.getAdapter()).updateData(channels,
                        controller != null ? channels.indexOf(controller.getCurrentChannel()) : -1);
            }
        }

        public void selectChannel(ECarouselChannel channel, ENode data, int animation, RaptorContext raptorContext) {
            VerticalGridView gridView = getChannelGridView();
            ECarouselCategory category = controller != null ? controller.getCurrentCategory() : null;
            // Rows match category.channels indices only while the grid shows the current category,
            // so a channel at index 3 selects row 3; a channel outside that category leaves the
            // selection unchanged.
            if (gridView != null && category != null && category.channels != null && category.channels.contains(channel)) {
                gridView.setSelectedPosition(category.channels.indexOf(channel));
            }
        }
    }

    private final View contentView;
    private final CarouselController controller;
    private final ChannelController channelController = new ChannelController();
    private ItemVideoCarousel videoCarousel;
    private FocusRootLayout parentView;
    private CarouselCategoryAdapter categoryAdapter;
    private CarouselChannelAdapter channelAdapter;
    private ECarouselCategory shownCategory;

    public CarouselChoiceForm(View contentView) {
        this(contentView, null);
    }

    public CarouselChoiceForm(View contentView, CarouselController controller) {
        this.contentView = contentView;
        this.controller = controller;
    }

    public View getContentView() {
        return contentView;
    }

    public VerticalGridView getCategoryGridView() {
        return (VerticalGridView) contentView.findViewById(R.id.carousel_category_list);
    }

    public VerticalGridView getChannelGridView() {
        return (VerticalGridView) contentView.findViewById(R.id.carousel_channel_list);
    }

    public ChannelController getChannelController() {
        return channelController;
    }

    public void bindVideoCarousel(ItemVideoCarousel videoCarousel) {
        this.videoCarousel = videoCarousel;
    }

    public void setParentView(FocusRootLayout parentView) {
        this.parentView = parentView;
    }

    /**
     * The lists show the controller's categories, the current one playing, and beside them the
     * channels of the category focused (kept while focus comes back to it); OK on a channel plays it,
     * then tells the listener.
     */
    public void showLists(RaptorContext raptorContext, final BaseGridView.OnItemClickListener played) {
        // Adapters and listeners are built on the first call only, so the click listener keeps the
        // played callback from that call; later calls only refresh the data.
        if (categoryAdapter == null) {
            categoryAdapter = new CarouselCategoryAdapter(raptorContext, getCategoryGridView(), new CarouselChoiceListener() {
                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public void onItemFocusChange(View view, int position, boolean hasFocus, int anchorId) {
                    // Compares by reference, so focus coming back to the category already shown
                    // does not refill the channel list and lose its selection.
                    if (hasFocus && categoryAdapter.getItem(position) != shownCategory) {
                        showChannels(categoryAdapter.getItem(position));
                    }
                }
            });
            // A null listener: channel rows report no focus changes.
            channelAdapter = new CarouselChannelAdapter(raptorContext, getChannelGridView(), null);
            getCategoryGridView().setAdapter(categoryAdapter);
            getChannelGridView().setAdapter(channelAdapter);
            getChannelGridView().setOnItemClickListener(new BaseGridView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    ECarouselChannel channel = channelAdapter.getItem(position);
                    if (channel != null) {
                        // The controller plays the channel first, and only then is the caller
                        // told, for example so the dialog can dismiss itself.
                        controller.playChannel(channel);
                        played.onItemClick(parent, view, position);
                    }
                }
            });
        }
        List<ECarouselCategory> categories = controller.getCategories();
        // Gives -1 when the controller has no categories or its current category is not among
        // them; the same index goes on to updateData.
        categoryAdapter.setPlayingPosition(categories != null ? categories.indexOf(controller.getCurrentCategory()) : -1);
        categoryAdapter.updateData(categories, categoryAdapter.getPlayingPosition());
        // Each refresh shows the current category's channels again and resets shownCategory,
        // whichever category had focus before.
        showChannels(controller.getCurrentCategory());
    }

    /** The channel list shows the category's channels, the playing one selected, else the first. */
    private void showChannels(ECarouselCategory category) {
        shownCategory = category;
        List<ECarouselChannel> channels = category != null ? category.channels : null;
        // The playing row is marked only in the controller's current category; browsing another
        // category gives -1, which Math.max turns into 0, so the first row is selected.
        channelAdapter.setPlayingPosition(channels != null && category == controller.getCurrentCategory()
                ? channels.indexOf(controller.getCurrentChannel()) : -1);
        channelAdapter.updateData(channels, Math.max(channelAdapter.getPlayingPosition(), 0));
    }

    /** The form's lists take the key. */
    public boolean onKeyEvent(KeyEvent event) {
        // True when a view inside the form consumed the key.
        return contentView.dispatchKeyEvent(event);
    }

    /** The channel of that id in the current category plays again through the controller. */
    public void selectChannelById(String channelId) {
        ECarouselCategory category = controller != null ? controller.getCurrentCategory() : null;
        if (category == null || category.channels == null) {
            return;
        }
        for (ECarouselChannel channel : category.channels) {
            // The first channel with an equal id wins; an unknown id, or no current category,
            // plays nothing.
            if (channel.id != null && channel.id.equals(channelId)) {
                controller.playChannel(channel);
                return;
            }
        }
    }
}
