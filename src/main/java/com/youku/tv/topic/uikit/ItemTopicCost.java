/*
 * Horizontal list item that shows a title, the selected entry's name and description, and a
 * full-page background image for that entry. Selection reports from the list are debounced through
 * MSG_SELECT_CHANGED on a main-looper UiHandler, and handleMessage then refreshes the program text
 * and starts the background load. When the component itself becomes selected, a runnable loads the
 * background for the current entry after 500 ms. When it is deselected or unbound,
 * releaseBackground cancels pending work, signals the page through PageBackgroundEvent and
 * detaches the background and mask views. mBackgroundUri, mCurrentSelectedPos and mLastSelectedPos
 * are the state these paths share.
 */
package com.youku.tv.topic.uikit;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.event.impl.PageBackgroundEvent;
import com.youku.uikit.item.impl.list.ItemScrollList;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.util.ImageSwitchUtil;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.boutique.R;

public class ItemTopicCost extends ItemScrollList implements UiHandler.Callback {
    private static final String TAG = "ItemTopicCost";
    /**
     * Carries the newly selected list position in arg1.
     */
    private static final int MSG_SELECT_CHANGED = 1001;
    
    /**
     * Position whose info and background are currently shown. mLastSelectedPos is the last
     * position the list reported, and it can run ahead of this one while a message is pending.
     */
    private int mCurrentSelectedPos = -1;
    private int mLastSelectedPos = -1;
    
    private TextView mTitle;
    private TextView mProgramName;
    private TextView mProgramDesc;
    private View mProgramDescHead;
    
    /**
     * bgPic of the entry whose background was last requested. It is null after release, which
     * forces the next request to load again.
     */
    private String mBackgroundUri;
    /**
     * Created in code, and attached to the parent root view only once an image arrives.
     */
    private ImageView mPageBackgroundView;
    /**
     * Handle for the in-flight background load, cancelled in releaseBackground.
     */
    private ImageLoadTicket mPageBackgroundTicket;
    private View mPageMask;

    /**
     * Read in initViews; a level of 2 or higher routes non-null background swaps through
     * ImageSwitchUtil.
     */
    private int mDeviceLevel;

    protected UiHandler mItemHandler = new UiHandler(Looper.getMainLooper(), this);

    public ItemTopicCost(Context context) {
        super(context);
    }

    public ItemTopicCost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemTopicCost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemTopicCost(RaptorContext rapContext) {
        super(rapContext);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            // Removes queued duplicates so only this delivery is handled.
            mItemHandler.removeMessages(msg.what);
            switch (msg.what) {
            case MSG_SELECT_CHANGED:
                // Skips a position that is already shown or that lies outside mItemDataList. For
                // example, arg1 = 5 with four entries is ignored.
                if ((mCurrentSelectedPos != msg.arg1) && (mItemDataList != null) && (msg.arg1 >= 0) && (msg.arg1 < mItemDataList.size())) {
                    mCurrentSelectedPos = msg.arg1;
                    // Both views refresh from the same entry. The background reloads only if its
                    // bgPic differs from the one last requested.
                    updateProgramInfo(mItemDataList.get(mCurrentSelectedPos));
                    updateBackground(mItemDataList.get(mCurrentSelectedPos));
                }
                break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mTitle = TextView.class.cast(findViewById(R.id.topic_title));
        mProgramName = TextView.class.cast(findViewById(R.id.program_name));
        mProgramDesc = TextView.class.cast(findViewById(R.id.program_desc));
        mProgramDescHead = findViewById(R.id.program_desc_head);
        
        // The background stretches to the full page size. The string tags distinguish the back
        // layer from the front mask layer.
        mPageBackgroundView = new ImageView(getContext());
        mPageBackgroundView.setScaleType(ScaleType.FIT_XY);
        mPageBackgroundView.setTag("pageBgBack");
        
        mPageMask = new View(getContext());
        // Color layer that is placed just above the background once the background is attached.
        mPageMask.setBackgroundColor(mRaptorContext.getResourceKit().getColor(R.color.black_opt70));
        mPageMask.setTag("pageBgFront");

        // Routes list selection into the debounced MSG_SELECT_CHANGED path.
        mScrollListView.setOnChildViewHolderSelectedListener(onItemSelectedListener);
        
        mDeviceLevel = MiscUtils.getDeviceLevel();
    }

    @Override
    public void onComponentSelectedChanged(boolean isSelected) {
        super.onComponentSelectedChanged(isSelected);

        // Cancels any earlier scheduled load, so quick select and deselect calls do not leave two
        // runs queued.
        removeCallbacks(mInitBackgroundRunnable);
        if (isSelected) {
            // postDelayed returns false when the runnable cannot be queued. In that case the
            // background is loaded at once instead of being skipped.
            if (!postDelayed(mInitBackgroundRunnable, 500L)) {
                Logger2.debug(TAG, "onComponentSelectedChanged, postDelayed failed, run directly");
                mInitBackgroundRunnable.run();
            }
        } else {
            releaseBackground();
        }
    }
    
    @Override
    public void bindData(ENode data) {
        super.bindData(data);
        // Only the component title is set here. The program name and description wait for a list
        // selection.
        if (isItemDataValid(data)) {
            EItemClassicData itemData = (EItemClassicData) data.data.s_data;
            if (!TextUtils.isEmpty(itemData.title)) {
                mTitle.setText(itemData.title);
            }
        }
    }
    
    private void updateProgramInfo(ENode data) {
        if (isItemDataValid(data)) {
            EItemClassicData itemData = (EItemClassicData) data.data.s_data;
            // Keeps the previous name when the entry has no title.
            if (!TextUtils.isEmpty(itemData.title)) {
                mProgramName.setText(itemData.title);
            }
            
            XJsonObject xJson = null;
            if (itemData.extra != null) {
                xJson = itemData.extra.xJsonObject;
            }
            
            // The description is read from the description key of the extra JSON; a null anywhere
            // in that chain leaves it null.
            String programDesc = null;
            if (xJson != null) {
                programDesc = xJson.optString("description");
            }
            
            // An empty or missing description blanks the text and hides its header with INVISIBLE,
            // which keeps the header's layout space.
            if (!TextUtils.isEmpty(programDesc)) {
                mProgramDesc.setText(programDesc);
                mProgramDescHead.setVisibility(View.VISIBLE);
            } else {
                mProgramDesc.setText("");
                mProgramDescHead.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    private void updateBackground(ENode data) {
        if (isItemDataValid(data)) {
            EItemClassicData itemData = (EItemClassicData) data.data.s_data;
            // Change detection compares bgPic. Selecting another entry with the same bgPic leaves
            // the current background untouched.
            if (!TextUtils.equals(mBackgroundUri, itemData.bgPic)) {
                mBackgroundUri = itemData.bgPic;
                // The screen size caps the decoded image through limitSize.
                int width = NetworkUtil.getScreenWidth(getContext());
                int height = NetworkUtil.getScreenHeight(getContext());
                if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, "load image: width = " + width + ", height = " + height);
                }
                XJsonObject xJson = null;
                if (itemData.extra != null) {
                    xJson = itemData.extra.xJsonObject;
                }
                
                String bgUri = null;
                if (xJson != null) {
                    // The image that is actually loaded is picUrlHorizontal from the extra JSON,
                    // not bgPic.
                    bgUri = xJson.optString("picUrlHorizontal");
                }
                
                if (!TextUtils.isEmpty(bgUri)) {
                    // The ticket is kept so releaseBackground can cancel this load. Both success
                    // and failure lead into handleBackImageLoaded.
                    mPageBackgroundTicket = ImageLoader.create(getContext()).load(bgUri).limitSize(width, height).into(new ImageLoadListener() {
                        
                        @Override
                        public void onImageReady(Drawable drawable) {
                            handleBackImageLoaded(drawable);
                        }
                        
                        @Override
                        public void onLoadFail(Exception e, Drawable drawable) {
                            Logger2.e(TAG, "image load failed: " + e.getMessage());
                            handleBackImageLoaded(null);
                        }
                    }).start();
                } else {
                    // With no horizontal picture, the result is the same as a failed load: the
                    // gradient is shown only if a background view is already attached.
                    handleBackImageLoaded(null);
                }
            }
        }
    }
    
    private void handleBackImageLoaded(Drawable drawable) {
        if (drawable != null) {
            // The parent check keeps each view from being added twice; index 0 puts the background
            // behind the root's existing children, and the mask goes just above the background.
            if ((mPageBackgroundView.getParent() == null) && (getParentRootView() != null)) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getParentRootView().addView(mPageBackgroundView, 0, lp);
            }
            setBackgroundDrawable(mPageBackgroundView, drawable);
            
            // Cancels any queued PageBackgroundEvent before posting one with false, so only the
            // latest state is delivered. releaseBackground posts true in the same way.
            mRaptorContext.getEventKit().cancelPost(PageBackgroundEvent.getEventType());
            mRaptorContext.getEventKit().post(new PageBackgroundEvent(false), false);
            
            if ((mPageMask.getParent() == null) && (getParentRootView() != null)) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // With the background at index 0, indexOfChild returns 0 and the mask is inserted
                // at index 1, ahead of every child that was already there.
                getParentRootView().addView(mPageMask, getParentRootView().indexOfChild(mPageBackgroundView) + 1, lp);
            }
        } else {
            // A null drawable never attaches the view. An already attached view falls back to the
            // gradient drawable.
            if (mPageBackgroundView.getParent() != null) {
                setBackgroundDrawable(mPageBackgroundView, mRaptorContext.getResourceKit().getDrawable(R.drawable.background_gradient));
            }
        }
    }
    
    private void releaseBackground() {
        if (mItemHandler != null) {
            // Clears every pending message, including an unhandled MSG_SELECT_CHANGED, so no
            // background load starts after release.
            mItemHandler.removeCallbacksAndMessages(null);
        }
        removeCallbacks(mInitBackgroundRunnable);
        
        mRaptorContext.getEventKit().cancelPost(PageBackgroundEvent.getEventType());
        mRaptorContext.getEventKit().post(new PageBackgroundEvent(true), false);
        
        if (mPageBackgroundTicket != null) {
            mPageBackgroundTicket.cancel();
        }
        // Drops the shown image right away; the views themselves are detached later through the UI
        // handler.
        mPageBackgroundView.setImageDrawable(null);
        
        // 移除背景视图需在当前布局流程之后执行
        mRaptorContext.getUIHandler().post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Each parent is looked up when the runnable runs, so a view that was never
                    // attached, or that was already removed, is skipped.
                    if (mPageMask.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) mPageMask.getParent();
                        parent.removeView(mPageMask);
                    }
                    
                    if (mPageBackgroundView.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) mPageBackgroundView.getParent();
                        parent.removeView(mPageBackgroundView);
                    }
                } catch (Exception e) {
                    Logger2.e(TAG, "releaseBackground failed: " + ExceptionUtils.getStackTraceString(e));
                }
                
            }
        });
        
        // Reset so that a later selection reloads even the same bgPic.
        mBackgroundUri = null;
    }

    @Override
    public void handleFocusState(boolean hasFocus) {
        super.handleFocusState(hasFocus);
        // Forgetting the last position lets the list's next selection report schedule an update
        // again, even for the same position.
        mLastSelectedPos = -1;
    }

    @Override
    public void unbindData() {
        ENode data = mData;
        if (data != null) {
            if (mItemHandler != null) {
                mItemHandler.removeCallbacksAndMessages(null);
            }
            
            // Clears the description and both positions before releaseBackground, so the next bind
            // starts with no entry selected.
            mProgramDesc.setText("");
            mProgramDescHead.setVisibility(View.INVISIBLE);
            
            mLastSelectedPos = -1;
            mCurrentSelectedPos = -1;
            
            releaseBackground();
        }
        super.unbindData();
    }
    
    private OnChildViewHolderSelectedListener onItemSelectedListener = new OnChildViewHolderSelectedListener() {

        @Override
        public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition, boolean isSelected) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "onChildViewHolderSelected: position = " + position + ", isSelected = " + isSelected);
            }
            if ((viewHolder != null) && isSelected) {
                // Repeat reports for the same position are ignored. A new position replaces any
                // pending message and waits 500 ms, so moving quickly from 0 to 3 handles only 3.
                if (mLastSelectedPos != position) {
                    mLastSelectedPos = position;
                    if (mItemHandler != null) {
                        mItemHandler.removeMessages(MSG_SELECT_CHANGED);
                        Message msg = mItemHandler.obtainMessage(MSG_SELECT_CHANGED);
                        msg.arg1 = position;
                        mItemHandler.sendMessageDelayed(msg, 500L);
                    }
                }
            }
        }
    };

    private Runnable mInitBackgroundRunnable = new Runnable() {

        @Override
        public void run() {
            // Nothing to show for an empty or absent list.
            if ((mItemDataList == null) || (mItemDataList.size() == 0)) {
                return;
            }

            // An unset (-1) or out-of-range position falls back to entry 0, which also becomes the
            // current position.
            if ((mCurrentSelectedPos < 0) || (mCurrentSelectedPos >= mItemDataList.size())) {
                mCurrentSelectedPos = 0;
            }
            
            updateBackground(mItemDataList.get(mCurrentSelectedPos));
        }
    };
    
    private void setBackgroundDrawable(ImageView iv, Drawable drawable) {
        if (iv == null) {
            return;
        }
        // A non-null drawable on a device of level 2 or higher switches through ImageSwitchUtil
        // with a fixed 300 duration. A null drawable is set directly, which clears the view.
        if ((drawable != null) && (mDeviceLevel >= 2)) {
            ImageSwitchUtil.switchImage(iv, drawable, 300);
        } else {
            iv.setImageDrawable(drawable);
        }
    }
}
