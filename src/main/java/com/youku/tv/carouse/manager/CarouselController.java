/*
 * Holds the carousel's category list and the current category and channel, and turns the
 * presenter's answers into a choice of what to play. The presenter calls back the show methods.
 * showCategories picks the current channel and either plays it or asks for its schedule.
 * showChannels and showChannel merge fresh data into the current channel object. The loading and
 * error calls drive the screen set by setScreen. Key moves go through playPrevChannel or
 * playNextChannel, which only move the current channel; playSelectedChannel is what times the
 * switch and tells every listener.
 */
package com.youku.tv.carouse.manager;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.raptor.framework.RaptorContext;

import com.youku.tv.carouse.data.CarouselDataHandler;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.entity.ECarouselVideo;
import com.youku.tv.carouse.form.CarouselChoiceForm;
import com.youku.tv.carouse.presenter.CarouselContract;
import com.youku.tv.carouse.presenter.CarouselPresenter;
import com.youku.tv.carouse.utils.SwitchChannelStat;
import com.youku.tv.common.activity.BaseActivity;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.yingshi.boutique.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The carousel's channels and which one plays: it loads the categories through the presenter,
 * starts on the default channel (else the first of the default category, else of the first
 * category), moves the current channel up and down its category, and tells its listeners the
 * channel to play. On its screen it shows the loading form while the categories load, and the
 * screen's error when a load fails with nothing to play.
 */
public class CarouselController implements CarouselContract.CarouselView<CarouselContract.CarouselPresenter> {
    private static final String TAG = "CarouselController";

    /**
     * Only onPlayChannelChanged must be written; the rest default to doing nothing. In this class
     * only the first two are called, both from playSelectedChannel.
     */
    public interface ControllerListener {
        void onPlayChannelChanged(ECarouselChannel channel);

        default void onPlayVideoChanged(ECarouselChannel channel, ECarouselVideo video) {
        }

        default void onVideoClickJump(ECarouselVideo video) {
        }

        default void onToggleFullScreen() {
        }

        default void onChannelListUpdated(List<ECarouselChannel> channelList) {
        }

        default void onChannelClicked(ECarouselChannel channel, int animation) {
        }
    }

    /**
     * Picks the report page name in getReportPage.
     */
    private final CarouselDataHandler.DATA_FROM dataFrom;
    /**
     * Read only by showCategories, to choose the starting category when the default channel has
     * not matched.
     */
    private final String defaultCategoryId;
    /**
     * Sent to the presenter at construction and matched against channel ids in showCategories.
     */
    private final String defaultChannelId;
    /**
     * Reported as module_id by getReportExtra; left out of the report when null.
     */
    private final String categoryAllChannelId;
    private final CarouselPresenter presenter;
    /**
     * Kept in adding order without duplicates; playSelectedChannel notifies them in that order.
     */
    private final List<ControllerListener> listeners = new ArrayList<ControllerListener>();
    /**
     * One form per type; setForm replaces an earlier form of the same type.
     */
    private final Map<CarouselChoiceForm.CHOICE_FORM_TYPE, CarouselChoiceForm> forms =
            new HashMap<CarouselChoiceForm.CHOICE_FORM_TYPE, CarouselChoiceForm>();
    /**
     * Null until the presenter's first showCategories; showChannels does nothing before that.
     */
    private List<ECarouselCategory> categories;
    private ECarouselCategory currentCategory;
    /**
     * Moved by moveChannel and playChannel, chosen by showCategories; it is the object that
     * showChannels and showChannel fill with fresh data.
     */
    private ECarouselChannel currentChannel;
    private boolean showing;
    private boolean active;
    private CarouselChoiceForm currentForm;
    private BaseActivity activity;
    private CarouselFullScreenManager fullScreenManager;
    /**
     * Set by showLoading and cleared by onCategoryListFinished, so a screen attached in between
     * still shows the loading form.
     */
    private boolean loading;

    public CarouselController(CarouselDataHandler.DATA_FROM dataFrom, String defaultCategoryId,
                              String defaultChannelId, String categoryAllChannelId) {
        this.dataFrom = dataFrom;
        this.defaultCategoryId = defaultCategoryId;
        this.defaultChannelId = defaultChannelId;
        this.categoryAllChannelId = categoryAllChannelId;
        // The presenter gets this view at construction, and the first load is requested right
        // after, so its answers come back to the show methods below.
        presenter = new CarouselPresenter(this);
        // The presenter's category list load (its first channel id is the default channel).
        presenter.onChannelSelected(defaultChannelId);
    }

    public CarouselPresenter getPresenter() {
        return presenter;
    }

    /** The screen that shows the loading form (the full-screen manager's) and the errors. */
    public void setScreen(BaseActivity activity, CarouselFullScreenManager fullScreenManager) {
        this.activity = activity;
        this.fullScreenManager = fullScreenManager;
        // showLoading may have come before any screen was set; in that case the form is shown now
        // instead.
        if (loading) {
            showLoading();
        }
    }

    public void addListener(ControllerListener listener) {
        // A listener added twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ControllerListener listener) {
        listeners.remove(listener);
    }

    /** The choice form of the type, its view inflated into the parent's params. */
    public CarouselChoiceForm createForm(RaptorContext raptorContext, FrameLayout parent, CarouselChoiceForm.CHOICE_FORM_TYPE type) {
        // The parent only supplies layout params; with attachToRoot false the view is not added,
        // so the caller must place it.
        View view = LayoutInflater.from(raptorContext.getContext()).inflate(R.layout.form_carousel_choice_mini, parent, false);
        return new CarouselChoiceForm(view, this);
    }

    public void setForm(CarouselChoiceForm.CHOICE_FORM_TYPE type, CarouselChoiceForm form) {
        // The last form set becomes current, whatever its type.
        forms.put(type, form);
        currentForm = form;
    }

    public CarouselChoiceForm getCurrentForm() {
        return currentForm;
    }

    public View getFormView(CarouselChoiceForm.CHOICE_FORM_TYPE type) {
        CarouselChoiceForm form = forms.get(type);
        // Null when no form of the type was set.
        return form != null ? form.getContentView() : null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHidden(boolean hidden) {
        showing = !hidden;
    }

    public CarouselChoiceForm getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE type) {
        return forms.get(type);
    }

    public List<ECarouselCategory> getCategories() {
        return categories;
    }

    public ECarouselCategory getCurrentCategory() {
        return currentCategory;
    }

    public ECarouselChannel getCurrentChannel() {
        return currentChannel;
    }

    public ECarouselVideo getCurrentVideo() {
        return currentChannel != null ? currentChannel.getCurrentVideo() : null;
    }

    public String getReportPage() {
        // CAROUSEL gives "carousel"; any other source gives "carousel_" plus its enum name in
        // lower case.
        return dataFrom == CarouselDataHandler.DATA_FROM.CAROUSEL ? "carousel" : "carousel_" + dataFrom.name().toLowerCase();
    }

    public Map<String, String> getReportExtra() {
        // A new map on each call, so getSwitchExtra can add its key without touching other
        // callers' maps.
        Map<String, String> extra = new HashMap<String, String>();
        if (currentCategory != null) {
            // A null category id is reported as the text "null".
            extra.put("category_id", String.valueOf(currentCategory.id));
        }
        if (categoryAllChannelId != null) {
            extra.put("module_id", categoryAllChannelId);
        }
        return extra;
    }

    public Map<String, String> getSwitchExtra() {
        Map<String, String> extra = getReportExtra();
        extra.put("switch_type", "key");
        return extra;
    }

    public void show() {
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    /** The channel above the current one in its category becomes current; false at the top. */
    public boolean playPrevChannel(boolean continuous) {
        return moveChannel(-1, continuous);
    }

    /** The channel below the current one in its category becomes current; false at the bottom. */
    public boolean playNextChannel(boolean continuous) {
        return moveChannel(1, continuous);
    }

    private boolean moveChannel(int step, boolean continuous) {
        // Without a current category, or with a category that has no channel list, no move is
        // made.
        if (currentCategory == null || currentCategory.channels == null) {
            return false;
        }
        // indexOf gives -1 when the current channel is not in the category. A next move then lands
        // on the first channel (index 0), and a previous move asks for -2 and fails. Example: with
        // four channels and the current one at index 3, a next move asks for 4, which is out of
        // range.
        int index = currentCategory.channels.indexOf(currentChannel) + step;
        if (index < 0 || index >= currentCategory.channels.size()) {
            return false;
        }
        // Only the current channel changes here; nothing plays until playSelectedChannel is
        // called. The continuous flag is only logged.
        currentChannel = currentCategory.channels.get(index);
        Logger2.d(TAG, "moveChannel: " + currentChannel.id + ", continuous = " + continuous);
        return true;
    }

    /** The current channel is played: its listeners hear it, and the switch is timed. */
    public void playSelectedChannel(boolean byUser) {
        if (currentChannel == null) {
            return;
        }
        // A new switch record replaces any record not yet committed. Click and request share one
        // uptime reading, so its request cost starts at zero.
        SwitchChannelStat.Record record = new SwitchChannelStat.Record();
        record.channelId = currentChannel.id;
        record.clickTime = record.requestTime = SystemClock.uptimeMillis();
        SwitchChannelStat.record = record;
        Logger2.d(TAG, "playSelectedChannel: " + currentChannel.id + ", byUser = " + byUser);
        // A copy is walked so a listener may add or remove listeners from its callback. Each
        // listener hears the channel change and then the video change before the next listener is
        // called.
        for (ControllerListener listener : new ArrayList<ControllerListener>(listeners)) {
            listener.onPlayChannelChanged(currentChannel);
            listener.onPlayVideoChanged(currentChannel, getCurrentVideo());
        }
    }

    /** A channel chosen from its category's list becomes current, with its category, and plays. */
    public void playChannel(ECarouselChannel channel) {
        if (categories != null) {
            // There is no break: a channel found in more than one category takes the last of them,
            // and a channel found in none leaves the current category as it was.
            for (ECarouselCategory category : categories) {
                if (category.channels != null && category.channels.contains(channel)) {
                    currentCategory = category;
                }
            }
        }
        currentChannel = channel;
        playSelectedChannel(true);
    }

    /** The current channel plays the short video from its start. */
    public void playShortVideo(ECarouselVideo video) {
        if (currentChannel == null || video == null) {
            return;
        }
        // The channel's current video is replaced by a fresh holder that carries only this video.
        ECarouselChannel.CurrentVideo current = new ECarouselChannel.CurrentVideo();
        current.video = video;
        currentChannel.currentVideo = current;
        playSelectedChannel(true);
    }

    public void release() {
        // Categories and the current channel stay; only the presenter, the listeners and the
        // showing flag are reset.
        presenter.stop();
        listeners.clear();
        showing = false;
    }

    @Override
    public void showCategories(List<ECarouselCategory> list) {
        // Each new list resets the choice, so a channel from an earlier load is not kept.
        categories = list;
        currentCategory = null;
        currentChannel = null;
        // Every category is scanned with no break. A default channel matched in a later category
        // overrides an earlier choice, and the default category is taken only while no channel has
        // matched yet.
        for (ECarouselCategory category : list) {
            if (category.channels == null) {
                continue;
            }
            for (ECarouselChannel channel : category.channels) {
                if (channel.id != null && channel.id.equals(defaultChannelId)) {
                    currentCategory = category;
                    currentChannel = channel;
                }
            }
            if (currentCategory == null && category.id != null && category.id.equals(defaultCategoryId)) {
                currentCategory = category;
            }
        }
        // The fallbacks are the first category, then its first channel. Example: with categories
        // "a" (channels x, y) and "b" (channel z), default category "b" and a default channel
        // found nowhere, "a" matches nothing, "b" becomes current, and z, its first channel, is
        // chosen. With an empty list nothing is current, and playSelectedChannel returns at once.
        if (currentCategory == null && !list.isEmpty()) {
            currentCategory = list.get(0);
        }
        // A default category found without the default channel also starts on its first channel.
        if (currentChannel == null && currentCategory != null && currentCategory.channels != null
                && !currentCategory.channels.isEmpty()) {
            currentChannel = currentCategory.channels.get(0);
        }
        if (currentChannel != null && !currentChannel.isValid()) {
            // Without its schedule the channel is loaded first; it plays when it comes.
            presenter.onCategorySelected(currentChannel.id);
        } else {
            playSelectedChannel(false);
        }
    }

    @Override
    public void showChannels(String categoryId, List<ECarouselChannel> channels) {
        // Channel lists that arrive before the categories are dropped.
        if (categories == null) {
            return;
        }
        for (ECarouselCategory category : categories) {
            if (category.id != null && category.id.equals(categoryId)) {
                // The playing channel stays the one played: it takes the new channel's schedule.
                for (ECarouselChannel channel : channels) {
                    // The list passed in is changed in place: the current object takes the slot of
                    // its fresh copy, so moveChannel's indexOf and playChannel's contains still
                    // find it.
                    if (currentChannel != null && channel.isSameChannel(currentChannel)) {
                        currentChannel.assignVideoData(channel);
                        channels.set(channels.indexOf(channel), currentChannel);
                        break;
                    }
                }
                // The list replaces the category's list whether or not it held the current
                // channel; the current category and play are left alone.
                category.channels = channels;
            }
        }
    }

    @Override
    public void showChannel(ECarouselChannel channel) {
        // Data for any channel other than the current one is ignored.
        if (currentChannel != null && channel != null && channel.isSameChannel(currentChannel)) {
            // Validity is read before the merge so that play starts only when this data first
            // makes the channel valid, as after the schedule request in showCategories. A refresh
            // of a channel that is already valid does not restart play.
            boolean wasValid = currentChannel.isValid();
            currentChannel.assignVideoData(channel);
            currentChannel.assignCurrentVideoData(channel);
            if (!wasValid && currentChannel.isValid()) {
                playSelectedChannel(false);
            }
        }
    }

    @Override
    public void showVideo(String channelId, String videoId, boolean sceneChange) {
    }

    @Override
    public void showLoading() {
        loading = true;
        if (fullScreenManager != null) {
            fullScreenManager.showFullScreenLoadingBg();
            fullScreenManager.showFullScreenLoadingIcon();
        }
    }

    @Override
    public void showLoadError(Throwable throwable) {
        Logger2.e(TAG, "showLoadError: " + throwable);
        // All three load failures share showError.
        showError();
    }

    @Override
    public void showChannelError(String channelId, Throwable throwable) {
        Logger2.e(TAG, "showChannelError: " + channelId + ", " + throwable);
        showError();
    }

    @Override
    public void showVideoError(String channelId, Throwable throwable) {
        Logger2.e(TAG, "showVideoError: " + channelId + ", " + throwable);
        showError();
    }

    /** A failed load shows the screen's error when nothing is left to play. */
    private void showError() {
        // With no screen set, the error is only logged. A current channel that is still valid
        // keeps playing, so a failed refresh shows no error.
        if (activity != null && (currentChannel == null || !currentChannel.isValid())) {
            activity.showErrorView();
        }
    }

    @Override
    public void onCategoryListFinished() {
        // Clearing the flag keeps a later setScreen from showing the loading form again.
        loading = false;
        if (fullScreenManager != null) {
            fullScreenManager.hideFullScreenLoadingBg();
            fullScreenManager.hideFullScreenLoadingIcon();
        }
    }

    @Override
    public void setPresenter(CarouselContract.CarouselPresenter presenter) {
    }
}
