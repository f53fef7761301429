/*
 * Runs a home-page TV item that pairs a small carousel video player with a choice form of category
 * and channel lists, and keeps the two in step. bindData creates a CarouselController. The
 * controller's listener answers channel and video changes by loading the player and restarting
 * playback, after a delay when one is armed; a selection change of the containing component either
 * arms that delay or stops playback. D-pad right, left and up keys are routed by hand between the
 * category list, the channel list, the video view and the page's tab list, and touch events are
 * shared with an intercept helper inside a FormPager. One specific playback error code triggers a
 * bounded number of replays of the current channel. unbindData cancels pending work, releases the
 * controller and detaches the player callbacks, so the next bindData builds a fresh controller.
 */
package com.youku.tv.carouse;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.layout.RecyclerView;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.carouse.adapter.CarouselBaseAdapter;
import com.youku.tv.carouse.adapter.CarouselCategoryAdapter;
import com.youku.tv.carouse.adapter.CarouselChannelAdapter;
import com.youku.tv.carouse.data.CarouselDataHandler;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.entity.ECarouselVideo;
import com.youku.tv.carouse.form.CarouselChoiceForm;
import com.youku.tv.carouse.manager.CarouselController;
import com.youku.tv.carouse.manager.CarouselFullScreenManager;
import com.youku.tv.carouse.player.CarouselVideoHolder;
import com.youku.tv.carouse.preload.CarouselPreloader;
import com.youku.tv.carouse.widget.InterceptUtil;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.pageSwitch.utils.FormPager;
import com.youku.tv.home.activity.HomeActivity;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.item.impl.video.interfaces.VideoHolderStateListener;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.AppLaunchUtils;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.player.listener.FullScreenChangedListener;

import java.util.List;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class ItemMiniCarousel extends ItemBase {
    private static final String TAG = "ItemMiniCarousel";
    private ItemVideoCarousel mItemVideoCarousel;
    /**
     * True once the player's startPlay reported success; stopPlay only calls into the player while
     * this is set, and unbindData clears it.
     */
    private boolean mIsStartedPlay = false;
    /**
     * Owns the choice form and reports channel and video changes; created lazily in
     * initCarouselChoiceForm and set back to null in unbindData, so most methods check it for null
     * first.
     */
    private CarouselController mCarouselChoiceFormManager;
    /**
     * Delay in milliseconds before a delayed start; read from the home_carousel_start_delay config
     * in onFinishInflate.
     */
    private int mStartDelayTime = 500;
    private FrameLayout mChoiceLayout;
    /**
     * Set when the component becomes selected and consumed by the next playChannel, so only the
     * first start after selection is delayed.
     */
    private boolean mShouldDelay = false;
    /**
     * Upper bound on error retries, filled from config by getMAX_RETRY during initMiniCarousel;
     * zero until then.
     */
    private int MAX_RETRY = 0;

    /**
     * Attached in dispatchTouchEvent when the item sits in a FormPager, and released when the view
     * leaves the window.
     */
    private InterceptUtil mInterceptUtil = new InterceptUtil();

    /**
     * Cached tab list found through the grandparent by getTabList.
     */
    private View mTabView = null;
    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = null;
    /**
     * Guards mInterceptUtil.attach so it runs once; in this class the flag is only ever set to
     * true.
     */
    boolean addListenerSuccess = false;

    /**
     * Set by the error listener before it re-selects the current channel, so the next
     * onPlayChannelChanged replays that channel even if the channel did not change.
     */
    private boolean needRetryPlay = false;
    /**
     * Retries since the last first frame; onFirstFrame and unbindData reset it to 0.
     */
    private int mRetryCount = 0;

    public ItemMiniCarousel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    public ItemMiniCarousel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMiniCarousel(Context context) {
        this(context, null);
    }

    @Override
    protected void initViews() {

    }

    /**
     * Draws the focused child last, with the children after it drawn in reverse. With 4 children
     * and focus at index 1: i=0 gives 0, i=1 gives 1+3-1=3, i=2 gives 2, i=3 gives the focused
     * index 1, so the order is 0, 3, 2, 1. Without a focused child the order is unchanged. Only
     * used because the constructor enables custom drawing order.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusedChild = getFocusedChild();
        Logger2.d(TAG, " current focus child: " + focusedChild);
        if(focusedChild != null) {
            int index = indexOfChild(focusedChild);
            if(i >= index) {
                if(i < (childCount - 1)) {
                    return index + (childCount - 1) - i;
                }
                return index;
            }
            return i;
        }
        return i;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looks up the child views and registers the focus listener; this must run before init,
        // bindData or key handling touch mItemVideoCarousel or mChoiceLayout.
        initMiniCarousel();
        // A missing or non-numeric value throws inside the try and leaves the 500 ms default in
        // place.
        try {
            mStartDelayTime = Integer.parseInt(ConfigManager.getInstance().getConfig("home_carousel_start_delay","500"));
        } catch (Exception e) {
        }

        setScaleValue(0);
    }

    /**
     * When focus arrives moving down, the video view is made unfocusable while the base class
     * handles the focus change, so that handling cannot hand focus to it; it is made focusable
     * again right after. In every other case the base behaviour runs unchanged.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        boolean shouldSetVideoFocus = gainFocus && direction == View.FOCUS_DOWN;

        if(shouldSetVideoFocus) {
            mItemVideoCarousel.setFocusable(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(shouldSetVideoFocus) {
            mItemVideoCarousel.setFocusable(true);
        }
    }

    /**
     * Passes the same RaptorContext on to the embedded video item.
     */
    @Override
    public void init(RaptorContext raptorContext) {
        super.init(raptorContext);
        if(mItemVideoCarousel != null) {
            mItemVideoCarousel.init(raptorContext);
        }
    }

    /**
     * Finds the video view and the choice layout, reads the retry limit, and builds the global
     * focus listener that resets row highlight states when focus leaves the choice form for the
     * tab list.
     */
    private void initMiniCarousel() {
        Logger2.d(TAG, " mini carouse init");
        mItemVideoCarousel  = (ItemVideoCarousel) findViewById(R.id.carousel_video);
        MAX_RETRY = getMAX_RETRY();
        mChoiceLayout  = (FrameLayout) findViewById(R.id.carousel_choice_form);
        mOnGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Logger2.d(TAG, " old focus: " + oldFocus + " new focus: " + newFocus);
                boolean isFormFocused = false;
                // Only a move from a view with id view_father to one with id tabListItem counts as
                // leaving the form; any other focus change is ignored.
                if(oldFocus != null && (oldFocus.getId() == R.id.view_father)) {
                    if(newFocus != null && (newFocus.getId() == R.id.tabListItem)) {
                        isFormFocused = true;
                    }
                }

                if(isFormFocused && mCarouselChoiceFormManager != null) {
                    CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
                    if(choiceForm != null) {
                        VerticalGridView categoryGridView = choiceForm.getCategoryGridView();
                        VerticalGridView channelGridView = choiceForm.getChannelGridView();
                        // The old focus view is matched against each grid through its direct
                        // parent, so only a row of that grid has its view holder cast and reset;
                        // category rows and channel rows are reset with different second flags.
                        if (categoryGridView != null && oldFocus.getParent() == categoryGridView) {
                            CarouselCategoryAdapter.CategoryViewHolder holder = (CarouselCategoryAdapter.CategoryViewHolder) categoryGridView.getChildViewHolder(oldFocus);
                            if(holder != null) {
                                holder.setStates(false, true);
                            }
                        }

                        if (channelGridView != null && oldFocus.getParent() == channelGridView) {
                            CarouselChannelAdapter.ChannelViewHolder holder = (CarouselChannelAdapter.ChannelViewHolder) channelGridView.getChildViewHolder(oldFocus);
                            if(holder != null) {
                                holder.setStates(false, false);
                            }
                        }
                    }
                }
            }
        };
        // Registered here, registered again in bindData after a removal, and removed in
        // unbindData.
        getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);

        // Stores an enabled FocusScrollParam under focus_scroll_param_id for the code that reads
        // that tag.
        RecyclerView.FocusScrollParam param = new RecyclerView.FocusScrollParam();
        param.enabled = true;
        setTag(R.id.focus_scroll_param_id, param);
    }

    /**
     * Reads carouse_ups_error_try from config and falls back to 4 with a logged stack trace when
     * it does not parse; for example, a value of "abc" yields 4.
     */
    private int getMAX_RETRY() {
        int tryCount = 4;
        try {
            tryCount = Integer.parseInt(ConfigManager.getInstance().getConfig("carouse_ups_error_try", "4"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.i(TAG, "max retry = " + tryCount);
        return tryCount;
    }

    /**
     * Returns the tabList view found under this item's grandparent and caches it once found. If
     * the parent chain is not attached yet or has no tabList, it returns null and tries the lookup
     * again on the next call.
     */
    private View getTabList() {
        if(mTabView == null) {
            ViewParent itemBase = getParent();
            ViewParent itemContainer = null;
            if(itemBase != null) {
                itemContainer = itemBase.getParent();
            }

            if(itemContainer != null) {
                mTabView = ((View)itemContainer).findViewById(R.id.tabList);
            }
        }
        return mTabView;
    }



    /**
     * Outside touch mode the normal ViewGroup logic decides. In touch mode InterceptUtil decides,
     * and when it intercepts, the parent may intercept again, which undoes the disallow request
     * made in dispatchTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isInterceptTouchEvent = false;
        if(!isInTouchMode()) {
            isInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        } else {
            isInterceptTouchEvent = mInterceptUtil.interceptTouch(ev);
            if(isInterceptTouchEvent && isInTouchMode() && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return isInterceptTouchEvent;
    }

    /**
     * In full screen, a finger lift over a CarouselVideoHolder shows the choice form and is
     * consumed; other actions continue. In touch mode the parent is then asked not to intercept,
     * and the first event seen while the grandparent is a FormPager attaches InterceptUtil to this
     * view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger2.d(TAG, "dispatch key event: " + ev);
        if(mItemVideoCarousel != null && mItemVideoCarousel.isFullScreen()) {
            VideoHolder videoHolder = mItemVideoCarousel.getVideoWindowHolder();
            if(videoHolder instanceof CarouselVideoHolder) {
                CarouselVideoHolder holder = (CarouselVideoHolder)videoHolder;
                if(ev.getAction() == MotionEvent.ACTION_UP) {
                    if(holder.getFullScreenManager() != null) {
                        holder.getFullScreenManager().showForm(CarouselFullScreenManager.FORM_TYPE.CHOICE_FORM, new Object[]{});
                    }
                    return true;
                }
            }
        }

        if(isInTouchMode() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if(getParent().getParent() instanceof FormPager) {
                if(!addListenerSuccess) {
                    addListenerSuccess = true;
                    mInterceptUtil.attach(this);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Releases the touch helper before the base detach runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        if(mInterceptUtil != null) {
            mInterceptUtil.release();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only right, left and up get custom routing. Down, every other key, and any of those three
     * that its helper declines go to the normal dispatch. When a helper returns true, the base
     * class never sees the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger2.d(TAG, " event coed:  " + event.getKeyCode() + " repeat: " + event.getRepeatCount());
        boolean isDispathEvent = false;
        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            isDispathEvent = handleKeyEventRight(event);
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            isDispathEvent = handleKeyEventLeft(event);
        } else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            isDispathEvent = handleKeyEventUp(event);
        }
        if(!isDispathEvent) {
            isDispathEvent = super.dispatchKeyEvent(event);
            Logger2.d(TAG, " already consume key event: " + isDispathEvent);
        }
        return isDispathEvent;
    }

    /**
     * Moves focus up to the tab list from three places: the video view on a first key-down, or the
     * first row of the channel or category list. The checks run in that order and the first match
     * wins. The list checks need only ACTION_DOWN, so held-key repeats also count there. If no tab
     * list is found, it returns false and the event goes to normal dispatch.
     */
    private boolean handleKeyEventUp(KeyEvent event) {
        int action = event.getAction();
        if(action == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0
                && mItemVideoCarousel != null
                && mItemVideoCarousel.hasFocus()
                && getTabList() != null) {
            getTabList().requestFocus();
            return true;
        } else if(mCarouselChoiceFormManager != null) {
            CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
            if(choiceForm != null) {
                VerticalGridView categoryGridView = choiceForm.getCategoryGridView();
                VerticalGridView channelGridView = choiceForm.getChannelGridView();
                if(channelGridView != null && action == KeyEvent.ACTION_DOWN) {
                    Logger2.d(TAG, " channel list view focus: " + channelGridView.hasFocus() + " selection: " + channelGridView.getSelectedPosition() + " tab is not null: " + (mTabView != null));
                    if(channelGridView.hasFocus() && channelGridView.getSelectedPosition() == 0) {
                        if(getTabList() != null) {
                            getTabList().requestFocus();
                            return true;
                        }
                    }
                }

                if(categoryGridView != null && action == KeyEvent.ACTION_DOWN) {
                    Logger2.d(TAG, " category list view focus: " + categoryGridView.hasFocus() + " selection: " + categoryGridView.getSelectedPosition() + " tab is not null: " + (mTabView != null));
                    if(categoryGridView.hasFocus() && categoryGridView.getSelectedPosition() == 0) {
                        if(getTabList() != null) {
                            // Before focus leaves the category list, the first visible child's
                            // holder has its states reset.
                            View holderView = categoryGridView.getChildAt(0);
                            CarouselCategoryAdapter.CategoryViewHolder holder = (CarouselCategoryAdapter.CategoryViewHolder) categoryGridView.getChildViewHolder(holderView);
                            if (holder != null) {
                                holder.setStates(false, true);
                            }
                            getTabList().requestFocus();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * On a first key-down, moves focus leftwards through the form: from the channel list to the
     * category list, or from the video view to the channel list; both grids must exist. The
     * category list's current selection is applied again before focus is requested. A selection
     * below 0 means no category, and the key falls through.
     */
    private boolean handleKeyEventLeft(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && mCarouselChoiceFormManager != null) {
            CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
            if (choiceForm != null) {
                VerticalGridView categoryGridView = choiceForm.getCategoryGridView();
                VerticalGridView channelGridView = choiceForm.getChannelGridView();
                if(categoryGridView != null && channelGridView != null) {
                    if(channelGridView.hasFocus()) {
                        if (categoryGridView.getSelectedPosition() >= 0 && !categoryGridView.hasFocus()) {
                            Logger2.d(TAG, " handle right success!");
                            categoryGridView.setSelectedPosition(categoryGridView.getSelectedPosition());
                            categoryGridView.requestFocus();
                            return true;
                        }
                    } else if(mItemVideoCarousel.hasFocus()){
                        channelGridView.requestFocus();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * On a first key-down, moves focus rightwards: from the category list to the channel list when
     * that list has a selection, otherwise from the category list to the video view, and from the
     * channel list to the video view. Any exception is logged and the event is reported as
     * unhandled.
     */
    private boolean handleKeyEventRight(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && mCarouselChoiceFormManager != null) {
            CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
            if (choiceForm != null) {
                try {
                    VerticalGridView categoryGridView = choiceForm.getCategoryGridView();
                    VerticalGridView channelGridView = choiceForm.getChannelGridView();
                    if (categoryGridView != null && channelGridView != null) {
                        if (categoryGridView.hasFocus()) {
                            if (channelGridView.getSelectedPosition() >= 0 && !channelGridView.hasFocus()) {
                                Logger2.d(TAG, " handle right success!");
                                channelGridView.setSelectedPosition(channelGridView.getSelectedPosition());
                                channelGridView.requestFocus();
                                return true;
                            }

                            // With no channel selection, the first visible category row is reset
                            // and focus is requested on the video view, but false is still
                            // returned, so the base dispatch also receives this event.
                            View holderView = categoryGridView.getChildAt(0);
                            CarouselCategoryAdapter.CategoryViewHolder holder = (CarouselCategoryAdapter.CategoryViewHolder) categoryGridView.getChildViewHolder(holderView);
                            if(holder != null) {
                                holder.setStates(false, true);
                            }

                            if (mItemVideoCarousel != null) {
                                mItemVideoCarousel.requestFocus();
                            }
                        } else if (channelGridView.hasFocus()) {
                            // findFocus returns the deepest focused view, so an index of -1 means
                            // focus is not a direct child of the grid and the key is left to
                            // normal dispatch.
                            View view = channelGridView.findFocus();
                            int index = channelGridView.indexOfChild(view);
                            if (index >= 0) {
                                CarouselBaseAdapter.BaseViewHolder holder = (CarouselBaseAdapter.BaseViewHolder) channelGridView.getChildViewHolder(view);
                                holder.setStates(false, false);
                                mItemVideoCarousel.requestFocus();
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Forwards a key to the component choice form only when the choice layout's focused child
     * exists and is not the video view. It returns false otherwise, including when no form has
     * been created yet.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if(mChoiceLayout.getFocusedChild() != null
                && mChoiceLayout.getFocusedChild() != mItemVideoCarousel
                && mCarouselChoiceFormManager != null) {
            CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
            if (choiceForm != null) {
                return choiceForm.onKeyEvent(event);
            }
        }
        return false;
    }

    /**
     * Does nothing until the video view and the controller both exist. Selecting stores the delay
     * preference for the next playChannel and calls setActive(false) on the controller.
     * Deselecting cancels any pending start and stops the player.
     */
    private void onModuleSelectedChange(boolean selected, boolean shouldDelay) {
        if(mItemVideoCarousel == null || mCarouselChoiceFormManager == null) {
            return;
        }
        if(BusinessCommonConfig.debugMode) {
            Logger2.d(TAG, "onModuleSelectedChange, contain ItemVideo selected: " + selected);
        }

        if(selected) {
            mShouldDelay = shouldDelay;
            mCarouselChoiceFormManager.setActive(false);
        } else {
            stopPlay();
        }
    }

    /**
     * Selection changes from the page ask for a delayed start, unlike the immediate start that
     * bindData asks for.
     */
    @Override
    public void onComponentSelectedChanged(boolean selected) {
        super.onComponentSelectedChanged(selected);

        onModuleSelectedChange(selected, true);
    }

    /**
     * Cancels any pending start first, so at most one delayed start is queued. The delay is
     * mStartDelayTime, or 2000 ms while the HomeActivity start ad is showing; for example, a
     * config of 500 with the ad showing posts with 2000 ms. If no delay is requested, there is no
     * main handler, or the post fails, the start runs at once on the caller's thread.
     */
    private void startPlay(boolean needDelay) {
        if(BusinessCommonConfig.debugMode) {
            Logger2.d(TAG, "startPlay: needDelay = " + needDelay);
        }

        if(mRaptorContext.getMainHandler() != null) {
            mRaptorContext.getMainHandler().removeCallbacks(mStartPlayRunnable);
        }


        boolean success = false;
        if(needDelay) {
            int delayTime = mStartDelayTime;
            if(mRaptorContext.getActivity() instanceof HomeActivity) {
                boolean isShowingMediaContainer = ((HomeActivity)mRaptorContext.getActivity()).isStartAdShowing();
                if(isShowingMediaContainer) {
                    delayTime = 2000;
                }
            }
            if(mRaptorContext.getMainHandler() != null) {
                success = mRaptorContext.getMainHandler().postDelayed(mStartPlayRunnable, delayTime);
            }
        }

        if(!success) {
            Logger2.i(TAG, "startPlay, run directly");
            mStartPlayRunnable.run();
        }
    }

    /**
     * Starts the player and records whether it started, then wires the full-screen callback, the
     * full-screen listener and the event listener into the player holder on every start.
     */
    private Runnable mStartPlayRunnable = new Runnable() {
        @Override
        public void run() {
            mIsStartedPlay = mItemVideoCarousel.startPlay(!BusinessCommonConfig.enableHideChannelSwitch, true);
            if(BusinessCommonConfig.debugMode) {
                Logger2.d(TAG, "startPlay: " + mIsStartedPlay);
            }

            VideoHolder videoHolder = mItemVideoCarousel.getVideoWindowHolder();
            if(videoHolder instanceof CarouselVideoHolder) {
                CarouselVideoHolder carouselHolder = (CarouselVideoHolder)videoHolder;
                carouselHolder.setFullScreenCallback(mCarouselChoiceFormManager);
                carouselHolder.setFullScreenListener(mFullScreenChangedListener);
                carouselHolder.setEventCallback(mOnVideoActionListener);
                carouselHolder.setLogoPosition(0);
            }
        }
    };

    /**
     * Always cancels a pending delayed start; the player is stopped only when a start was
     * recorded. If the video view is missing, the flag is just cleared.
     */
    private void stopPlay() {
        if(mRaptorContext.getMainHandler() != null) {
            mRaptorContext.getMainHandler().removeCallbacks(mStartPlayRunnable);
        }

        if(mIsStartedPlay) {
            if(mItemVideoCarousel == null) {
                mIsStartedPlay = false;
                return;
            }
            Logger2.d(TAG, "stopPlay");
            mItemVideoCarousel.stopPlay(true);
            mIsStartedPlay = false;
        }
    }
    /**
     * Cancels a hot-reload clear still pending from the last unbind and re-registers the focus
     * listener without doubling it. The video view is bound before the form is created so the form
     * can bind to it. Finally the current component selection is applied with no start delay. The
     * node's id serves as the category-all-channel id.
     */
    @Override
    public void bindData(ENode node) {
        Logger2.i(TAG, "bindData");
        super.bindData(node);

        // unbindData posts mClearRunnable to run 500 ms later; rebinding within that window
        // cancels it.
        mHandler.removeCallbacks(mClearRunnable);
        // Removing before adding keeps a single registration even if unbindData did not run.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
        getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);

        mItemVideoCarousel.bindData(node);
        initCarouselChoiceForm(CarouselDataHandler.DATA_FROM.CAROUSEL, null, null, node.id);
        mItemVideoCarousel.hideLogo();

        setScaleValue(0);

        onModuleSelectedChange(mbComponentSelected, false);
    }

    /**
     * Creates the controller and its component form only when none exists, so the next bind after
     * unbindData builds a new one. The form is set on the controller, bound to the video view, and
     * its view is added to mChoiceLayout; its parent root view is set 500 ms later through
     * mHandler. Player switching and the page name happen only on creation, while setHidden(false)
     * runs on every call. An exception is logged and keeps whatever state was reached.
     */
    private void initCarouselChoiceForm(CarouselDataHandler.DATA_FROM dataFrom, String defaultCategoryId, String defaultChannelId, String categoryAllChannelId) {
        if(BusinessCommonConfig.debugMode) {
            Logger2.d(TAG, "initCarouselChoiceForm: defaultCategoryId = " + defaultCategoryId + ", defaultChannelId = " + defaultChannelId + ", mCarouselChoiceFormManager = " + mCarouselChoiceFormManager);
        }
        try {
            if(mCarouselChoiceFormManager == null) {
                mCarouselChoiceFormManager = new CarouselController(dataFrom, defaultCategoryId, defaultChannelId, categoryAllChannelId);
                mCarouselChoiceFormManager.addListener(mFormManagerListener);

                final CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.createForm(getRaptorContext(), mChoiceLayout, CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
                if (choiceForm != null) {
                    mCarouselChoiceFormManager.setForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT, choiceForm);
                    choiceForm.bindVideoCarousel(mItemVideoCarousel);
                    mChoiceLayout.addView(mCarouselChoiceFormManager.getFormView(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT));

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            choiceForm.setParentView(getParentRootView());
                        }
                    }, 500);
                }

                CarouselFullScreenManager.closeTsProxyIfNeeded();
                CarouselFullScreenManager.switchToSystemPlayer();
                Context context = getContext();
                if (context != null && context instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) context;
                    mCarouselChoiceFormManager.getCurrentForm().getChannelController().setPageName(baseActivity.getPageName());
                }
            }
            mCarouselChoiceFormManager.setHidden(false);
            mChoiceLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger2.d(TAG, " choice layout current focus view: " + v);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Player event listener set in mStartPlayRunnable; only errors and first frames are acted on.
     */
    private VideoHolderStateListener mOnVideoActionListener = new VideoHolderStateListener() {
        @Override
        public void onVideoStart(boolean isFullScreen, int position) {

        }

        @Override
        public void onVideoStop(boolean isFullScreen, int position) {

        }

        // For the DNA_UPS_ERR_201004001 code only, flags a retry, counts it and re-selects the
        // current channel on the form. If that selection reports back through
        // onPlayChannelChanged, the flag makes it replay. Other codes are ignored.
        @Override
        public void onVideoError(int errorCode, String extra) {
            if (errorCode == ErrorCodes.DNA_UPS_ERR_201004001.getCode()) {
                if(mCarouselChoiceFormManager != null) {
                    ECarouselChannel channel = mCarouselChoiceFormManager.getCurrentChannel();
                    if(channel != null) {
                        needRetryPlay = true;
                        mRetryCount++;
                        mCarouselChoiceFormManager.getCurrentForm().selectChannelById(channel.id);
                    }
                }
            }
        }

        @Override
        public boolean onVideoComplete() {
            return false;
        }

        // A frame on screen ends the retry streak, so the limit applies to consecutive failures.
        @Override
        public void onFirstFrame() {
            mRetryCount = 0;
        }

        @Override
        public void onAdCountDown(final int count) {

        }

    };

    /**
     * Drives playback and the info row from controller events; registered in
     * initCarouselChoiceForm and removed in unbindData.
     */
    private CarouselController.ControllerListener mFormManagerListener = new CarouselController.ControllerListener() {
        // A pending retry replays the channel while mRetryCount is at most MAX_RETRY, even when it
        // is the channel already playing. Otherwise it plays a valid channel only if nothing has
        // started or the channel differs from mCurrentChannel. With MAX_RETRY 4, errors one to
        // four each replay; the fifth error makes the count 5, so the normal rule decides.
        @Override
        public void onPlayChannelChanged(ECarouselChannel channel) {
            if(BusinessCommonConfig.debugMode) {
                Logger2.i(TAG, "onPlayChannelChanged: carouselChannel = " + channel);
            }

            if(needRetryPlay && mRetryCount <= MAX_RETRY) {
                playChannel(channel);
                needRetryPlay = false;
            } else {
                if (channel != null && channel.isValid() && mItemVideoCarousel != null && (!mIsStartedPlay || !channel.isSameChannel(mCurrentChannel))) {
                    playChannel(channel);
                }
            }
        }

        // Records the channel and loads it into the video view, then restarts playback. Stopping
        // first cancels any pending start and ends the current stream. Consuming the delay flag
        // makes later channel changes start immediately.
        private void playChannel(ECarouselChannel channel) {
            mCurrentChannel = channel;
            mItemVideoCarousel.updateData(channel);
            stopPlay();
            startPlay(mShouldDelay);
            mShouldDelay = false;
        }

        // Builds the info row for the video view from the serial number and channel name, plus the
        // program name except on live channels, where it is empty. A null channel, video or video
        // view skips the update, and JSON errors are logged.
        @Override
        public void onPlayVideoChanged(ECarouselChannel channel, ECarouselVideo carouselVideo) {
            if(BusinessCommonConfig.debugMode) {
                Logger2.i(TAG, "onPlayVideoChanged: carouselVideo = " + carouselVideo);
            }

            if(channel != null && mItemVideoCarousel != null && carouselVideo != null) {
                try {
                    JSONObject rowData = new JSONObject();
                    rowData.put("currentChannelName", channel.getSerialNumText() + " " + channel.name);
                    rowData.put("currentProgramName", channel.isLiveChannel() ? "" : carouselVideo.name);
                    mItemVideoCarousel.updateInfoLayout(rowData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Clears the preload cache, then opens a full-screen play page or a detail page through an
        // ACTION_VIEW intent, but only when the host activity is a BaseActivity.
        @Override
        public void onVideoClickJump(ECarouselVideo carouselVideo) {
            if(BusinessCommonConfig.debugMode) {
                Logger2.i(TAG, "onVideoClickJump: carouselVideo = " + carouselVideo);
            }

            CarouselPreloader.clearPreloadCache();
            if (carouselVideo != null && mRaptorContext.getActivity() instanceof BaseActivity) {
                final Uri.Builder uriBuilder;

                // The play page is used when the program id is empty or "0", or when jumpState is
                // not 1 and showVideoType is not 2. For example, a program id of "0" opens the
                // play page with fileId. A non-empty program id other than "0" with jumpState 1
                // opens the detail page, adding video_id when showVideoType is 1 and file_index 1
                // otherwise.
                if (TextUtils.isEmpty(carouselVideo.programId) || carouselVideo.programId.equals("0")
                        || !(carouselVideo.jumpState == 1 || carouselVideo.showVideoType == 2)) {
                    uriBuilder = Uri.parse(MiscUtils.getAppKey() + "://play/youku").buildUpon();
                    uriBuilder.appendQueryParameter("isfull", String.valueOf(true));
                    uriBuilder.appendQueryParameter("fileId", carouselVideo.videoId);
                    uriBuilder.appendQueryParameter("isBackLastActivity", String.valueOf(true));
                } else {
                    uriBuilder = Uri.parse(MiscUtils.getAppKey() + "://yingshi_detail").buildUpon();
                    uriBuilder.appendQueryParameter("id", carouselVideo.programId);
                    uriBuilder.appendQueryParameter("isBackLastActivity", String.valueOf(true));
                    uriBuilder.appendQueryParameter("title", "跳转点播：" + carouselVideo.name);
                    if (carouselVideo.showVideoType == 1) {
                        uriBuilder.appendQueryParameter("video_id", carouselVideo.videoId);
                    } else {
                        uriBuilder.appendQueryParameter("file_index", "1");
                    }
                }

                final Intent intent =new Intent(Intent.ACTION_VIEW);
                intent.setData(uriBuilder.build());

                Logger2.i(TAG, "onVideoClickJump startActivityByIntent");
                ActivityStarter.startActivityByIntent(getContext(), intent,
                        ((BaseActivity) getRaptorContext().getActivity()).getTBSInfo(),
                        false);
            }
        }

        // Only enters full screen and never leaves it. It first records whether the channel list
        // had focus, so onAfterUnFullScreen can put focus back there.
        @Override
        public void onToggleFullScreen() {
            try {
                if(!mItemVideoCarousel.isFullScreen()) {
                    mChannelHasFocus = channelListViewHasFocus();
                    mItemVideoCarousel.toggleVideoScreen();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Passes the new channel list and the bound data to the current form's channel controller.
        @Override
        public void onChannelListUpdated(List<ECarouselChannel> channelList) {
            if(mCarouselChoiceFormManager != null
                    && mCarouselChoiceFormManager.getCurrentForm() != null) {
                mCarouselChoiceFormManager.getCurrentForm().getChannelController().updateChannels(channelList, mData, getRaptorContext());
            }
        }

        // Lets the form's channel controller select the clicked channel with the given animation,
        // then tells the video view about the click; each step is skipped on its own if its target
        // is missing.
        @Override
        public void onChannelClicked(ECarouselChannel carouselChannel, int animation) {
            if(mCarouselChoiceFormManager != null
                    && mCarouselChoiceFormManager.getCurrentForm() != null) {
                mCarouselChoiceFormManager.getCurrentForm().getChannelController().selectChannel(carouselChannel, mData, animation, getRaptorContext());
            }

            if (mItemVideoCarousel != null) {
                mItemVideoCarousel.handleOnClickChannel(carouselChannel);
            }
        }
    };

    /**
     * True only when the component form's channel grid exists, has a selection and holds focus.
     */
    private boolean channelListViewHasFocus() {
        if(mCarouselChoiceFormManager != null) {
            CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
            if (choiceForm != null) {
                VerticalGridView channelGridView = choiceForm.getChannelGridView();
                if (channelGridView != null && channelGridView.getSelectedPosition() >= 0 && channelGridView.hasFocus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Channel currently loaded into the video view; compared against new channels in
     * onPlayChannelChanged and cleared in unbindData.
     */
    private ECarouselChannel mCurrentChannel;
    /**
     * Focus snapshot taken before entering full screen and cleared once it is used on the way out.
     */
    private boolean mChannelHasFocus = false;

    /**
     * Tears down only when data is bound: schedules the hot-reload clear for 500 ms later, cancels
     * a pending start, resets the play and retry state, releases and drops the controller, and
     * removes the player holder's callbacks. The focus listener is removed in all cases before the
     * base unbind.
     */
    @Override
    public void unbindData() {
        Logger2.d(TAG, " un bind data start ");

        // Only logs whether a focus render exists.
        if(getParentRootView() != null) {
            if(getParentRootView().getFocusRender() != null) {
                Logger2.d(TAG, " able animation");
            }
        }

        if(mData != null) {
            mHandler.postDelayed(mClearRunnable, 500);
            mItemVideoCarousel.hideLogo();

            if(mRaptorContext.getMainHandler() != null) {
                mRaptorContext.getMainHandler().removeCallbacks(mStartPlayRunnable);
            }

            mShouldDelay = false;
            mIsStartedPlay = false;
            mCurrentChannel = null;
            needRetryPlay = false;
            mRetryCount = 0;
            if(mCarouselChoiceFormManager != null) {
                mCarouselChoiceFormManager.removeListener(mFormManagerListener);

                mCarouselChoiceFormManager.release();
                mCarouselChoiceFormManager = null;
            }


            VideoHolder videoHolder = mItemVideoCarousel.getVideoWindowHolder();
            if(videoHolder instanceof CarouselVideoHolder) {
                videoHolder.removeEventCallback(null);

                CarouselVideoHolder carouselHolder = (CarouselVideoHolder)videoHolder;
                carouselHolder.setFullScreenCallback(null);
                carouselHolder.setFullScreenListener(null);
            }
        }
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
        super.unbindData();
    }

    /**
     * Clears the preloader's hot-reload data; posted by unbindData and cancelled by bindData.
     */
    private Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            CarouselPreloader.clearHotReload();
        }
    };
    /**
     * Main-looper handler owned by this item, separate from the RaptorContext handler; runs the
     * clear runnable and the deferred setParentView.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the player holder in mStartPlayRunnable.
     */
    private FullScreenChangedListener mFullScreenChangedListener = new FullScreenChangedListener() {
        @Override
        public void onBeforeFullScreen() {

        }

        // Turns AppLaunchUtils test mode on while in full screen; onAfterUnFullScreen turns it
        // off.
        @Override
        public void onAfterFullScreen() {
            AppLaunchUtils.setTestMode(true);
            if(BusinessCommonConfig.debugMode) {
                Logger2.i(TAG, "onAfterFullScreen beforeView = " );
            }
        }

        @Override
        public void onBeforeUnFullScreen() {

        }

        // Restores focus after leaving full screen. Focus goes to the channel list if it had focus
        // on entry and still has a selection. Otherwise the selected category row is reset, the
        // selected channel row is reset if it is focused, and focus goes to the video view.
        // Exceptions while resetting rows are logged, and focus still moves to the video view.
        @Override
        public void onAfterUnFullScreen() {
            AppLaunchUtils.setTestMode(false);

            getParentRootView();
            boolean shouldSetFocus = true;
            if(mCarouselChoiceFormManager != null) {
                CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
                if(choiceForm != null) {
                    VerticalGridView channelGridView = choiceForm.getChannelGridView();
                    if (channelGridView != null && channelGridView.getSelectedPosition() >= 0 && mChannelHasFocus) {
                        shouldSetFocus = false;
                        Logger2.d(TAG, " need request focus after full screen");
                        channelGridView.requestFocus();
                        mChannelHasFocus = false;
                    }
                }
            }
            if(shouldSetFocus && mItemVideoCarousel != null) {
                CarouselChoiceForm choiceForm = mCarouselChoiceFormManager.getChoiceForm(CarouselChoiceForm.CHOICE_FORM_TYPE.COMPONENT);
                if(choiceForm != null) {
                    VerticalGridView categoryGridView = choiceForm.getCategoryGridView();
                    VerticalGridView channelGridView = choiceForm.getChannelGridView();
                    try {
                        if (categoryGridView != null) {
                            View view = (View) categoryGridView.getLayoutManager().findViewByPosition(categoryGridView.getSelectedPosition());
                            CarouselCategoryAdapter.CategoryViewHolder holder = (CarouselCategoryAdapter.CategoryViewHolder) categoryGridView.getChildViewHolder(view);
                            if (holder != null) {
                                holder.setStates(false, true);
                                Logger2.d(TAG, " un selected: ");
                            }
                        }

                        if (channelGridView != null) {
                            View view = channelGridView.getLayoutManager().findViewByPosition(channelGridView.getSelectedPosition());
                            CarouselBaseAdapter.BaseViewHolder holder = (CarouselBaseAdapter.BaseViewHolder) channelGridView.getChildViewHolder(view);
                            if (holder != null && holder.isFocused()) {
                                holder.setStates(false, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mItemVideoCarousel.requestFocus();
            }
        }
    };
}
