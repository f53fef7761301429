/*
 * Shows up to a configured number of actor or topic capsules in one horizontal row and hides any
 * capsule that would overflow the row width. Every capsule view is created once in initView, and
 * later binds only rewrite and re-show those fixed slots. bindData fills slot i from list entry i,
 * then checkFlowView measures each filled slot and adds its width to mUsedWidth, keeping the slot
 * only while the total stays within getMaxWidth. From outside, the row is a single focus target.
 * Focus entering it goes to mDefaultFocusView, which addFocusables updates to the last focused
 * capsule.
 */
package com.youku.tv.detail.widget;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.entity.EActor;
import com.yunos.tv.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ActorFlowWidget extends LinearLayout {
    private static final String TAG = ActorFlowWidget.class.getSimpleName();

    /**
     * Fallback row width, 560dp by default. getMaxWidth uses it only while the widget has no
     * measured width, and setMaxWidth can replace it.
     */
    private int MAX_WIDTH = DetailHelper.dpToPx(560);

    /**
     * Read from device config with a default of 5. It sets the length of the slot array and the
     * number of child views, and caps how many list entries are bound.
     */
    private static final int MAX_ITEM_COUNT = DeviceInfo.getInt("detail_head_actor_count",5);

    private CapsuleTextView mItemViewArray[] = new CapsuleTextView[MAX_ITEM_COUNT];

    /**
     * Gap after each capsule. It counts toward the width each slot takes in checkFlowView.
     */
    private int mItemRightMargin    = DetailHelper.dpToPx( 7);

    private DetailFunction mDetailFunction;

    /**
     * Running width of the slots accepted so far, margins included. checkFlowView compares it with
     * getMaxWidth.
     */
    private int mUsedWidth;

    /**
     * Capsule that receives focus when focus enters the row.
     */
    private View mDefaultFocusView;

    /**
     * Source tag from bindData. Only "server" (in any case) triggers capsule exposure tracking in
     * checkFlowView.
     */
    private String mSrcType;

    public ActorFlowWidget(Context context) {
        super(context);
        initView();
    }

    public ActorFlowWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActorFlowWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setFocusable(true);
        // With the row focusable and descendants tried first, focus requested on the row is routed
        // through onRequestFocusInDescendants to the default capsule.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        this.setClipChildren(false);
        this.setClipToPadding(false);

        // The row itself starts GONE. Within this class only the visibility of the children
        // changes afterwards.
        setVisibility(GONE);

        for (int i = 0; i < MAX_ITEM_COUNT; i++) {
            CapsuleTextView childView = new CapsuleTextView(getContext());
            mItemViewArray[i] = childView;

            if (childView.getLayoutParams() == null) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = mItemRightMargin;
                childView.setLayoutParams(params);
            }

            // Slot 0 is the initial focus target and the only slot visible before any bind.
            if (i == 0) {
                setDefaultFocusView(childView);
                DetailHelper.setVisibilityChanged(childView, VISIBLE);
            } else {
                DetailHelper.setVisibilityChanged(childView, INVISIBLE);
            }

            addView(childView);
        }
    }

    public void attachDetailFunction(DetailFunction detailFunction) {
        // Only the first non-null function is kept, and later calls cannot replace it. Each call
        // still registers every slot through requestFocusOn.
        if (mDetailFunction == null) {
            mDetailFunction = detailFunction;
        }

        for (CapsuleTextView childView : mItemViewArray) {
            if (mDetailFunction != null) {
                mDetailFunction.requestFocusOn(childView);
            }
        }
    }

    public void setMaxWidth(int maxWidth) {
        MAX_WIDTH = maxWidth;
        // A zero or negative value falls back to the current measured width, which is itself 0
        // before the first layout.
        if (MAX_WIDTH <= 0) {
            MAX_WIDTH = getMeasuredWidth();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs before any measure pass, so child measured widths are normally 0 here. bindData
        // resets mUsedWidth to 0, so this total lasts only until the first bind.
        mUsedWidth += getPaddingLeft();
        mUsedWidth += getPaddingRight();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                if (child.getLayoutParams() instanceof LayoutParams) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();

                    mUsedWidth += lp.leftMargin + child.getMeasuredWidth();
                    mUsedWidth += lp.rightMargin;
                }
            }
        }

        if (BusinessCommonConfig.debugMode)
            Logger2.d(TAG, "onFinishInflate this width : " + getMeasuredWidth() + ", used Width : " + mUsedWidth);
    }

    public void reset() {
        // Hides every slot and clears the width total. The row keeps its own visibility.
        mUsedWidth = 0;
        for (CapsuleTextView childView : mItemViewArray) {
            DetailHelper.setVisibilityChanged(childView, GONE);
        }
    }

    /**
     * Returns the names of the bound actors, each followed by a space. Topic names are left out.
     */
    public String bindData(String srcType, List<EActor> eActorList) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.d(TAG, "bindData srcType : " + srcType + ", eActorList :" + eActorList);
            Logger2.d(TAG, "bindData this width : " + getMeasuredWidth());
        }
        mSrcType = srcType;
        return bindData(eActorList);
    }

    /**
     * 展示的明星数据
     */
    private String bindData(List<EActor> eActorList) {
        // The fit check starts from 0, so row padding is not part of the width budget.
        mUsedWidth = 0;
        StringBuffer starBuffer = new StringBuffer();
        // A null or empty list leaves every slot as it was and returns an empty string.
        if (eActorList != null && eActorList.size() > 0) {
            int count = eActorList.size();
            // At most MAX_ITEM_COUNT entries are bound, and data index i always maps to slot i,
            // topics included.
            for (int i = 0; (i < count && i < MAX_ITEM_COUNT); i++) {
                EActor actor = eActorList.get(i);
                //明星或话题
                if (CapsuleTextView.TYPE_TOPIC == actor.type) {
                    // Any type other than topic is rewritten to actor on the caller's entity
                    // objects.
                    actor.type = CapsuleTextView.TYPE_TOPIC;
                    addTopicView(actor, i);
                } else {
                    actor.type = CapsuleTextView.TYPE_ACTOR;
                    addActorView(actor,i);
                    starBuffer.append(actor.name);
                    starBuffer.append(" ");
                }
            }
            //计算宽度,数据控制
            checkFlowView(eActorList.size());
        }
        return starBuffer.toString();
    }

    private boolean addActorView(EActor actor, int index) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.e(TAG, "mSrcType : " + mSrcType + ", addActorView : " + actor);
        }
        // Clamps the index to the last slot. The loop in bindData already stays below the slot
        // count.
        int i = Math.min(mItemViewArray.length - 1, index);
        CapsuleTextView childView = mItemViewArray[i];
        if (childView != null && actor != null) {
            childView.setId(actor.id);
            childView.setText(actor.name);
            childView.setType(CapsuleTextView.TYPE_ACTOR);

            // Only the first two actor slots are shown here. checkFlowView then sets every filled
            // slot's final visibility by width.
            if (index == 0 || 1 == index) {
                DetailHelper.setVisibilityChanged(childView, VISIBLE);
            }

            if (mDetailFunction != null) {
                childView.setRaptorContext(mDetailFunction.getRaptorContext());
            } else {
                Logger2.e(TAG, " addActorView mDetailFunction is null");
            }
        }
        return true;
    }

    /**
     * A topic is written to the slot of its position in the list, clamped to the last slot.
     */
    private boolean addTopicView(EActor actor, int index) {
        if (BusinessCommonConfig.debugMode)
            Logger2.e(TAG, "addTopicView : " + actor);

        if (actor != null) {
            CapsuleTextView childView = mItemViewArray[Math.min(mItemViewArray.length - 1, index)];
            if (childView != null) {
                childView.setId(actor.id);
                childView.setType(CapsuleTextView.TYPE_TOPIC);
                // Topics are shown as soon as they are bound, subject to the width check that
                // follows.
                DetailHelper.setVisibilityChanged(childView, VISIBLE);

                childView.setText(actor.name);
                if (mDetailFunction != null) {
                    childView.setRaptorContext(mDetailFunction.getRaptorContext());
                } else {
                    Logger2.e(TAG, " addTopicView mDetailFunction is null");
                }
            }
        }
        return true;
    }

    /**
     * count is the full list size, but the loop is bounded by the child count, so slots beyond
     * count are hidden. Example with a 300px limit and slot widths 127, 127, 107, 45 (margins
     * included): the first two bring the total to 254, 107 would make 361 and is hidden, and 45
     * makes 299 and is shown. A too-wide slot therefore does not stop narrower slots after it.
     */
    private void checkFlowView(int count) {
        final int cCount = getChildCount();

        if (BusinessCommonConfig.debugMode) {
            Logger2.d(TAG, " checkFlowView dataCount : " + count + ", childCount : " + cCount);
        }

        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            if (i < count) {
                if (childView == null) {
                    continue;
                }

                int widthUpDate = 0;
                if (childView.getLayoutParams() instanceof LayoutParams) {
                    LayoutParams childParams = (LayoutParams) childView.getLayoutParams();

                    if (BusinessCommonConfig.debugMode)
                        Logger2.e(TAG, " checkFlowView rightMargin : " + childParams.rightMargin);

                    // Each slot is re-measured after its text changed, so the width reflects the
                    // new name.
                    int childWidth = childParams.leftMargin + measureChildViewWidth(childView);
                    int widthNew = childWidth + childParams.rightMargin;
                    if (BusinessCommonConfig.debugMode)
                        Logger2.e(TAG, "checkFlowView childWidth : " + widthNew + ", usedWidth : " + mUsedWidth + ", this width :" + getMeasuredWidth());

                    //数据占用总的宽度超过规定宽度
                    if (mUsedWidth + widthNew > getMaxWidth()) {
                        Logger2.e(TAG, "checkFlowView has child width is full, continue i :" + i);
                        DetailHelper.setVisibilityChanged(childView, GONE);
                        continue;
                    } else {
                        widthUpDate = widthNew;
                    }
                }

                // If the child has no LinearLayout params, widthUpDate stays 0 and the child is
                // shown without being counted.
                mUsedWidth += widthUpDate;
                DetailHelper.setVisibilityChanged(childView, VISIBLE);

                //utlogger
                if ("server".equalsIgnoreCase(mSrcType)) {
                    // Only capsules that are still visible get tracking info, which schedules
                    // their delayed exposure report.
                    if (DetailHelper.isViewVisible(childView) && childView instanceof CapsuleTextView) {
                        ((CapsuleTextView) childView).setTbsInfo(mDetailFunction.getTbsInfo(), mDetailFunction.getCurrentProgram());
                    }
                }
            } else {
                DetailHelper.setVisibilityChanged(childView, GONE);
            }
        }
    }

    public int getMaxWidth() {
        // Uses the laid-out width once known. Before the first layout it uses MAX_WIDTH.
        return getMeasuredWidth() <= 0 ? MAX_WIDTH : getMeasuredWidth();
    }

    protected int measureChildViewWidth(View view) {
        final int[] widthAndHeight = new int[2];

        // Both specs end up UNSPECIFIED with size 0, so the result is the capsule's natural width
        // within its own max width.
        final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        widthAndHeight[0] = view.getMeasuredWidth();
        widthAndHeight[1] = view.getMeasuredHeight();

        Logger2.d(TAG, "measureChildViewWidth : " + widthAndHeight[0]);
        return widthAndHeight[0];
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (BusinessCommonConfig.debugMode)
            Logger2.d(TAG, "onRequestFocusInDescendants mDefaultFocusView :" + mDefaultFocusView);

        // Focus goes to the remembered capsule only when it is visible and focusable. Otherwise
        // the normal descendant search runs.
        if (mDefaultFocusView != null && DetailHelper.isViewVisible(mDefaultFocusView) && mDefaultFocusView.isFocusable()) {
            return mDefaultFocusView.requestFocus(direction, previouslyFocusedRect);
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    public void setDefaultFocusView(View view) {
        mDefaultFocusView = view;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (BusinessCommonConfig.debugMode)
            Logger2.d(TAG, "addFocusables === hasFocus : " + hasFocus());

        // While focus is inside the row, remember the focused capsule so that focus returning to
        // the row lands on it. From outside, the row offers only itself as a target, so the
        // capsules are reached through onRequestFocusInDescendants.
        if (hasFocus()) {
            mDefaultFocusView = getFocusedChild();
        } else {
            if (isFocusable()) {
                views.add(this);
                return;
            }
        }

        super.addFocusables(views, direction, focusableMode);
    }
}
