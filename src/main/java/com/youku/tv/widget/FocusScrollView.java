/*
 * Lays visible children end to end in one row or one column and scrolls the content so the focused
 * item stays in view. Measuring sums child sizes plus margins and padding into
 * mTotalWidth/mTotalHeight. Layout hands these totals and the view size to a PageScroller, which
 * turns the old and new focus rectangles into a scroll offset. The offset drives an IScroller, and
 * a runnable posted once per frame applies it with scrollTo until the scroller reports it is done.
 * Focus-driven scrolling starts only after the first layout; orientation decides both the stacking
 * axis and the axis that scrolls.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.youku.tv.view.focusengine.DirectionalFocusFinder;
import com.youku.tv.widget.scroller.IScroller;
import com.youku.tv.widget.scroller.Scroller2;
import com.youku.tv.widget.scroller.PageScroller;
import com.youku.tv.widget.scroller.SimplePageScroller;
import com.youku.tv.widget.scroller.SpeedConfig;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 滚动控件
 * 1,焦点切换的时候，会自动调整位置、
 */
public class FocusScrollView extends ViewGroup{

    private static final String TAG = FocusScrollView.class.getSimpleName();

    /**
     * 将焦点对齐到Item，View对应的strategy
     */
    public static final int FOCUS_SCROLL_ITEM = 0;
    /**
     * 将焦点对齐到焦点View的strategy
     */
    public static final int FOCUS_SCROLL_ALIGNED =1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * 用于智能定滚动
     */
    public interface ViewRectProvider {
        /**
         * 填充出当前View的Rect屏幕
         */
        void fillRect(Rect rect);
    }

    /**
     * Animates toward the offset the calculator computes; advanced once per frame by
     * animationRunnable.
     */
    protected IScroller mScroller;

    /**
     * Computes the scroll offset from page size, view size and focus rectangles; may be swapped
     * through setScrollerCalculator, and a null value turns scrolling off.
     */
    protected PageScroller mScrollerCalculator;

    /**
     * Decides which view stands for the focus: FOCUS_SCROLL_ALIGNED uses the direct child holding
     * focus, the default walks up for a marked item.
     */
    protected int mFocusScrollStrategy = FOCUS_SCROLL_ITEM;
    private int mOrientation;

    protected boolean mbFirstSetFocusRect;

    /**
     * Stays false until the first onLayout finishes, so focus changes during inflation do not
     * start a scroll.
     */
    protected boolean mbHasFirstLayout;

    protected int mTotalWidth;

    protected int mTotalHeight;

    private Rect mContentClipPaddings = new Rect();

    public FocusScrollView(Context context)
    {
        this(context, null);
    }

    public FocusScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FocusScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before the orientation attribute is read, when mOrientation is still HORIZONTAL, so
        // the calculator starts horizontal and setOrientation below corrects it.
        initialScroller();
        mContentClipPaddings = new Rect();
        mContentClipPaddings.setEmpty();

        final TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.gravity, android.R.attr.orientation}, defStyle, 0);

        // Index 1 is android:orientation in the attribute array above; -1 means the attribute is
        // absent and the horizontal default stays.
        final int index = a.getInt(1, -1);
        if (index >= 0) {
            setOrientation(index);
        }

        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOrientation == HORIZONTAL) {
            onMeasureHorizontal(widthMeasureSpec, heightMeasureSpec);
        } else {
            onMeasureVertical(widthMeasureSpec, heightMeasureSpec);
        }
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        // The previous focus is read before super, because super moves the focus chain to the new
        // child.
        View unFocusView = null;
        if(mFocusScrollStrategy == FOCUS_SCROLL_ALIGNED) {
            unFocusView = getFocusedChild();
        } else {
            unFocusView = this.findFocus();
        }
        super.requestChildFocus(child, focused);
        View focusView = findFocusAlignChild();
        // The old and new focus rects feed startScroll, which turns their difference into a
        // scroll.
        if(mbHasFirstLayout) {
            startScroll(0, true, focusView, unFocusView);
        }
    }

    public void setFocusScrollStrategy(int strategy) {
        this.mFocusScrollStrategy = strategy;
    }

    /**
     * FocusScrollView的onMeasure对应的测量
     */
    protected void onMeasureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        mTotalWidth = getPaddingLeft();
        mTotalHeight = 0;
        int count = getChildCount();
        // Children are measured with an unspecified width so they can be wider than this view; the
        // overflow is what scrolling reveals.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for(int i = 0; i <  count ; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams)child.getLayoutParams();
            measureChildWithMargins(child, childWidthSpec, mTotalWidth, heightMeasureSpec, 0);
            // Width grows by each child's width plus horizontal margins. For example, padding 10
            // on each side and two children 100 wide with margins of 5 give 10 + 110 + 110 + 10 =
            // 240.
            mTotalWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Height is the tallest child plus its vertical margins and this view's vertical
            // padding.
            mTotalHeight = Math.max(mTotalHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom());
        }
        mTotalWidth += this.getPaddingRight();
        // EXACTLY keeps the parent's size, AT_MOST caps the content total at it, and UNSPECIFIED
        // uses the content total.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : (
                widthMode == MeasureSpec.AT_MOST? Math.min(mTotalWidth, widthSize) : mTotalWidth
        );
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : (
                heightMode == MeasureSpec.AT_MOST? Math.min(mTotalHeight, heightSize) : mTotalHeight
        );
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    protected void onMeasureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        mTotalHeight = getPaddingTop();
        mTotalWidth = 0;
        int count = getChildCount();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for(int i = 0; i <  count ; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams)child.getLayoutParams();
            // The unspecified spec is passed as the child height spec, so children take their
            // natural height and the column can exceed this view's height.
            measureChildWithMargins(child, widthMeasureSpec, 0, childWidthSpec, mTotalHeight);
            mTotalWidth = Math.max(mTotalWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight());
            mTotalHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin ;
        }
        mTotalHeight += this.getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : (
                widthMode == MeasureSpec.AT_MOST? Math.min(mTotalWidth, widthSize) : mTotalWidth
        );
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : (
                heightMode == MeasureSpec.AT_MOST? Math.min(mTotalHeight, heightSize) : mTotalHeight
        );
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(mOrientation == HORIZONTAL) {
            layoutHorizontal();
        } else {
            layoutVertical();
        }
        if(mScrollerCalculator != null) {
            // The page size is the content total from measure, which can exceed the view size
            // passed next; the gap is the scrollable range.
            mScrollerCalculator.setPageSize(mTotalWidth, mTotalHeight);
        }
        if(mScrollerCalculator != null) {
            mScrollerCalculator.setViewSize(getWidth(), getHeight());
        }
        Log.v(TAG, "FocusScrollView.onLayout this value totalWidth = " + mTotalWidth + " totalHeight = " + mTotalHeight + " w " + getWidth()
        +"h = "+getHeight());

        View focusView = findFocusAlignChild();
        if(focusView != null) {
            // Passing the same view as both old and new focus re-aligns the current focus to the
            // new sizes instead of scrolling by a focus move.
            startScroll(0, true, focusView, focusView);
        }
        mbHasFirstLayout = true;
    }

    private View findFocusAlignChild() {
        return mFocusScrollStrategy == FOCUS_SCROLL_ALIGNED ? getFocusedChild() : findFocusChild();
    }

    /**
     * Walks from the focused view up to this view and keeps the highest ancestor that carries
     * fe_focus_scroll_child_id or implements ViewRectProvider. For example, a focused button
     * inside a marked card returns the card. With no marked ancestor it returns the focused view
     * itself, and with no focus it returns null.
     */
    protected View findFocusChild() {
        View focusView = findFocus();
        View child = focusView;
        while(child != null && child != this) {
            if(child.getId() == R.id.fe_focus_scroll_child_id || (child instanceof ViewRectProvider)) {
                focusView = child;
            }
            // Stops at a non-View parent, so a view detached from this hierarchy ends the walk
            // without error.
            if(child.getParent() instanceof View) {
                child = (View) child.getParent();
            } else {
                break;
            }
        }
        return focusView;
    }

    protected void layoutHorizontal() {
        int paddingLeft = getPaddingLeft();
        int leftPos =  0;
        int paddingTop = getPaddingTop();
        int topPos =  0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            if (child == null || child.getVisibility() == GONE) continue;
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Each child sits at the running offset plus left padding and left margin; every
            // child's top is paddingTop plus its top margin.
            child.layout(leftPos + paddingLeft + lp.leftMargin, topPos + paddingTop + lp.topMargin, leftPos + width + paddingLeft + lp.leftMargin, topPos + paddingTop + height + lp.topMargin);
            // The offset advances by width plus both horizontal margins, matching the sum done in
            // onMeasureHorizontal.
            leftPos = leftPos + width + lp.leftMargin + lp.rightMargin;
        }
    }

    protected void layoutVertical() {
        int paddingLeft = getPaddingLeft();
        int leftPos =  0;
        int paddingTop = getPaddingTop();
        int topPos =  0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            if (child == null || child.getVisibility() == GONE) continue;
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(leftPos + paddingLeft + lp.leftMargin, topPos + paddingTop + lp.topMargin, leftPos + width + paddingLeft + lp.leftMargin, topPos + paddingTop + height + lp.topMargin);
            // Advances by height plus both vertical margins, matching onMeasureVertical.
            topPos = topPos + height + lp.topMargin + lp.bottomMargin;
        }
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new android.view.ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Horizontal children default to wrap width and full height, vertical children the
        // reverse, and any other orientation value fills both.
        return
            mOrientation == HORIZONTAL ? new android.view.ViewGroup.MarginLayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
                    : (
                    mOrientation == VERTICAL ? new android.view.ViewGroup.MarginLayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT) : new android.view.ViewGroup.MarginLayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    )
            );
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // MarginLayoutParams pass through unchanged; others are wrapped, so the casts in measure
        // and layout always succeed.
        return p instanceof android.view.ViewGroup.MarginLayoutParams ? p : new android.view.ViewGroup.MarginLayoutParams(p);
    }

    protected void initialScroller() {
        if (getOrientation() == HORIZONTAL) {
            mScrollerCalculator = new SimplePageScroller(PageScroller.HORIZONTAL);
        } else {
            mScrollerCalculator = new SimplePageScroller(PageScroller.VERTICAL);
        }
        mScroller = new Scroller2(getContext());
        mbFirstSetFocusRect = false;
    }

    /**
     * Left empty because scrolling is driven by animationRunnable rather than the framework's
     * computeScroll pass.
     */
    @Override
    public void computeScroll() {
    }

    /**
     * 根据方向，让下一个Item获取焦点，并且调整Scroller
     */
    protected boolean arrowScroll(int direction) {
        boolean ret = false;
        View focusView = this.findFocus();
        View nextView = DirectionalFocusFinder.getInstance().findNextFocus(this, focusView, direction);
        if(nextView == null) {
            Log.v(TAG, "FocusScrollView.arrowScrol not find focus");
        }
        // Returns true whenever a different view was found and asked for focus. The scroll itself
        // follows from requestChildFocus when the focus moves.
        if(nextView != null && nextView != focusView) {
            nextView.requestFocus();
            ret = true;
        }
        return ret;
    }

    /**
     * Both rects are converted to this view's coordinates; with no old view the new rect serves as
     * both. The single delta goes to the x axis when horizontal and to the y axis otherwise.
     * Smooth mode sets a target position only when it differs from the current one; otherwise the
     * delta is handed to setVelocity. Every shown caller passes a duration of 0.
     */
    protected void startScroll(int animationDuration, boolean bSmooth, View focusView, View unFocusView) {
        Rect unFocusRect = new Rect();
        Rect newFocusRect = new Rect();
        getRectFromView(focusView, newFocusRect);
        Log.v(TAG, "FocusScrollView.startScroll FocusRect " + newFocusRect);
        if(unFocusView != null) {
            getRectFromView(unFocusView, unFocusRect);
        } else {
            unFocusRect.set(newFocusRect);
        }
        Log.v(TAG, "FocusScrollView.startScroll unFocusRect " + unFocusRect);
        if(mScrollerCalculator != null) {
            int delta = mScrollerCalculator.computeScroll(animationDuration, unFocusRect, newFocusRect);
            int deltaX = 0;
            int deltaY = 0;
            if (getOrientation() == HORIZONTAL) {
                deltaX = delta;
            } else {
                deltaY = delta;
            }
            if(bSmooth) {
                if(deltaX != mScroller.getPositionX() || deltaY != mScroller.getPositionY()) {
                    mScroller.setPosition(deltaX,  deltaY);
                }
            } else {
                mScroller.setVelocity(deltaX, deltaY);
            }
            postAnimation();
        }
    }

    /**
     * 拿到动画循环时间
     */
    private float getDeltaTime() {

        // A fixed step of one unit per frame, whatever the real frame time.
        return 1.0f;
    }

    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean scrollerAnimAlive = false;
            // advance reports whether the scroller is still moving; the frame then scrolls to the
            // scroller's getVelocityX/getVelocityY values.
            scrollerAnimAlive = scrollerAnimAlive | mScroller.advance(getDeltaTime());
            scrollTo(mScroller.getVelocityX(), mScroller.getVelocityY());
            // The runnable reposts itself only while the scroller is alive, so an idle scroller
            // stops the frame loop.
            if (scrollerAnimAlive) {
                invalidate();
                postAnimation();
            }
        }
    };

    private void postAnimation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Any pending run is removed first, so at most one animation callback is queued. On
            // API 16 and above it runs on the next frame, and on older APIs on the next message.
            this.removeCallbacks(animationRunnable);
            this.postOnAnimation(animationRunnable);
        } else {
            this.removeCallbacks(animationRunnable);
            this.post(animationRunnable);
        }
    }

    /**
     * 把View的rect信息填充到Rect里面，如果View实现了ViewRectProvider，则由其自己填充
     * @param child 输入的View对象，
     * @param rect 输出的位置信息
     */
    protected void getRectFromView(View child, Rect rect) {
        if(child instanceof  ViewRectProvider) {
            ((ViewRectProvider) child).fillRect(rect);
        } else {
            rect.left = 0;
            rect.top = 0;
            rect.right = child.getWidth();
            rect.bottom = child.getHeight();
        }
        // Maps the rect from the child's coordinates to this view's; per the Android API this
        // throws if child is not a descendant.
        offsetDescendantRectToMyCoords(child, rect);
    }

    public void setScrollerCalculator(PageScroller scroller) {
        mScrollerCalculator = scroller;
    }

    /**
     * 设置横竖屏
     */
    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        // Also updates the calculator so the scroll axis follows the layout axis.
        if(mScrollerCalculator != null) {
            mScrollerCalculator.setOrientation(orientation);
        }
    }

    /**
     * 获取横竖屏
     */
    public int getOrientation() {
        return this.mOrientation;
    }


    /**
     * Only takes effect when the scroller is a Scroller2, which initialScroller always creates;
     * any other IScroller ignores the config.
     */
    void setScrollerDampedParam(SpeedConfig config)
    {
        if (this.mScroller instanceof Scroller2) {
            ((Scroller2)this.mScroller).setSpeedConfig(config);
        }
    }
}
