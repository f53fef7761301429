/*
 * Lays its children end to end in one of four directions and scrolls them one step per drawn
 * frame, moving each child that leaves the visible area behind the last one so the strip loops
 * without end. Nothing scrolls until the number of children equals the count set through
 * setExpectedChildCount; startScrollInner then picks the head child and schedules a redraw after
 * 1500 ms. Each later draw calls computeScroll, which may recycle the head child, then calls
 * scrollBy and invalidate, which requests the next frame. mHeadChildIndex is shared by layout,
 * computeScroll and the index helpers. For left or right scrolling, onMeasure also reports once,
 * through a "testhorizontalscrollable" event, whether the children are wide enough to fill the
 * view.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.IRenderResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXInfiniteLinearScrollView extends FrameLayout {

  private static final String TAG = "LinearScrollView";
  private static final boolean DEBUG = false;
  public static final String DIRECTION_UP = "up";
  public static final String DIRECTION_DOWN = "down";
  public static final String DIRECTION_LEFT = "left";
  public static final String DIRECTION_RIGHT = "right";
  /**
   * Scroll direction, which is also the end the children leave from; the head child is the one
   * leaving next.
   */
  enum DIRECTION {
    UP("up"), DOWN("down"), LEFT("left"), RIGHT("right");
    private final String key;

    DIRECTION(String key) {
      this.key = key;
    }

    /**
     * Unknown or null keys fall back to UP, so "diagonal" scrolls upward.
     */
    static DIRECTION of(String key) {
      for (DIRECTION dir : values()) {
        if (dir.key.equals(key)) {
          return dir;
        }
      }
      return UP;
    }
  }
  /**
   * Scrolling and layout events wait until getChildCount() equals this value.
   */
  private int mExpectedChildCount;
  //当前滚动子元素的index
  private int mHeadChildIndex = -1;
  private boolean mCanScroll;
  private boolean mEnableRender;
  /**
   * Pixels moved per frame; setScrollOffset keeps it positive.
   */
  private int mScrollOffset = 1;
  private DIRECTION mScrollDirection;
  public static final int OFF_SCREEN_LIMIT = 2;
  private int mOffScreenLimit = OFF_SCREEN_LIMIT;
  private List<View> orderedChildList = new ArrayList<>();
  private WeakReference<WXComponent> mWeakReference;
  private boolean testIfHorizontalScrollable = false;

  public WXInfiniteLinearScrollView(Context context) {
    super(context);
  }

  public WXInfiniteLinearScrollView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public WXInfiniteLinearScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    startScrollInner();

  }

  /**
   * Runs on each child added and on each change of the expected count, so it fires once the last
   * expected child arrives. The delayed invalidate triggers the first draw, which starts the
   * computeScroll loop.
   */
  private void startScrollInner() {
    if (getChildCount() == mExpectedChildCount) {
      mHeadChildIndex = initHeadChildIndex();
      postInvalidateDelayed(1500);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Only horizontal directions are tested, and only while the flag is set.
    if ((mScrollDirection != DIRECTION.LEFT && mScrollDirection != DIRECTION.RIGHT) ||
            !testIfHorizontalScrollable) {
      return;
    }
    int childCount = getChildCount();
    int left = 0;
    // Walks from the head end: LEFT starts at child 0 going up, RIGHT starts at the last child
    // going down.
    int startPosition = mScrollDirection == DIRECTION.LEFT ? 0 : childCount - 1;
    int addPosition = mScrollDirection == DIRECTION.LEFT ? 1 : -1;
    //检测子元素总共需要的宽度
    int preChildCount = 0;
    while (startPosition >= 0 && startPosition < childCount) {
      View child = getChildAt(startPosition);
      int childWidth = child.getMeasuredWidth();
      int paddingLeft = child.getPaddingLeft();
      int paddingRight = child.getPaddingRight();
      // A child with no content width has not been measured usefully yet, so nothing is reported
      // and a later measure pass retries.
      if (childWidth - paddingLeft - paddingRight <= 0) {
        return;
      }
      left += getChildAt(startPosition).getMeasuredWidth();
      preChildCount ++;
      // As soon as the summed widths reach the view's width, the number of children used is
      // reported. For example, a width of 1000 with children 400 wide gives sums 400, 800 and
      // 1200, so the count is 3.
      if (left >= getMeasuredWidth()) {
        postTestScrollableResult(preChildCount, true);
        return;
      }
      startPosition += addPosition;
    }
    // The children together are narrower than the view, so it reports -1 and false.
    postTestScrollableResult(-1, false);
  }

  private void postTestScrollableResult(int childCount, boolean canScroll) {
    // Results are dropped until all expected children are present. A false result leaves the flag
    // set, so the test repeats on the next measure.
    if (getChildCount() == mExpectedChildCount) {
      if (canScroll) {
        //能够滚动检测一次即可
        testIfHorizontalScrollable = false;
      }
      WXComponent com =  getComponent();
      if (com != null) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("count", String.valueOf(childCount));
        params.put("canScroll", String.valueOf(canScroll));
        com.fireEvent("testhorizontalscrollable", params);
      }
    }

  }

  /**
   * Replaces FrameLayout's layout without calling super, so positions come only from onLayoutImpl,
   * and nothing is placed before a direction is set.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (mScrollDirection == null) {
      return;
    }
    int childCount = getChildCount();
    if (childCount > 0) {
      onLayoutImpl();
    }
  }

  private void onLayoutImpl() {
    SystemClock.elapsedRealtime();
    int startIdx = mHeadChildIndex;
    if (startIdx == -1) {
      startIdx = initHeadChildIndex();
    }
    int childCount = getChildCount();
    //将childCount个子元素按照正序排列,[headChild, tailChild]
    orderedChildList.clear();
    // UP and LEFT walk the children forward from the head; DOWN and RIGHT walk them backward.
    int dir = mScrollDirection == DIRECTION.RIGHT || mScrollDirection == DIRECTION.DOWN ? -1 : 1;
    // A nonzero scroll offset is taken to mean scrolling has started; before that, every child is
    // laid out.
    boolean allChildHaveLaidOutForAtLeastOneTime = getScrollX() != 0 || getScrollY() != 0;

    for(int i = 0; i < childCount; i++) {
      // Wraps around the child array; with 4 children, RIGHT and head 3, the order is 3, 2, 1, 0.
      int pos = (startIdx + dir * i + childCount) % childCount;
      View child = getChildAt(pos);
      // Once scrolling has started, only children lying wholly beyond the leading edge are
      // repositioned, so visible children keep the places scrolling gave them.
      if (!allChildHaveLaidOutForAtLeastOneTime || isChildOutOfParentArea(child)) {
        orderedChildList.add(child);
      }
    }
    int validCount = orderedChildList.size();
    if (validCount > 0) {
      // The first collected child's current bounds anchor the chain.
      View currentChild = orderedChildList.get(0);
      int left, top, right, bottom;
      left = currentChild.getLeft();
      top = currentChild.getTop();
      right = currentChild.getRight();
      bottom = currentChild.getBottom();
      // A child never laid out has right == 0, so the chain is anchored at the view's right edge
      // instead; for example, with width 1000 and children 300 wide, they land at 700–1000, then
      // 400–700.
      if (mScrollDirection == DIRECTION.RIGHT && !allChildHaveLaidOutForAtLeastOneTime
              && right == 0) {
        right = getMeasuredWidth();

      }
      if (mScrollDirection == DIRECTION.DOWN && !allChildHaveLaidOutForAtLeastOneTime
              && bottom == 0) {
        bottom = getMeasuredHeight();
      }
      // UP and LEFT stack children after the anchor; DOWN and RIGHT stack them before it, moving
      // the anchor edge by each child's measured size.
      for (int i = 0; i < validCount; i++) {
         currentChild = orderedChildList.get(i);
        switch (mScrollDirection) {
          case UP:
            currentChild.layout(left, top,
                    left + currentChild.getMeasuredWidth(),
                    top + currentChild.getMeasuredHeight());
            top += currentChild.getMeasuredHeight();
            break;
          case DOWN:
            int childTop = bottom - currentChild.getMeasuredHeight();
            currentChild.layout(left, childTop,
                    left + currentChild.getMeasuredWidth(), bottom);

            bottom -= currentChild.getMeasuredHeight();
            break;
          case LEFT:
            currentChild.layout(left, top,
                    left + currentChild.getMeasuredWidth(),
                    top + currentChild.getMeasuredHeight());
            left += currentChild.getMeasuredWidth();
            break;
          case RIGHT:
            int childLeft = right - currentChild.getMeasuredWidth();
            currentChild.layout(childLeft, top, right,
                    top + currentChild.getMeasuredHeight());
            right -= currentChild.getMeasuredWidth();
            break;
        }

      }
    }
  }

  /**
   * Returns true when the child lies entirely past the visible window on the side that content
   * enters from, taking the current scroll offset into account.
   */
  private boolean isChildOutOfParentArea(View child) {
    int scrollX = getScrollX();
    int scrollY = getScrollY();
    switch (mScrollDirection) {
      case UP:
        if (getMeasuredHeight() + scrollY > child.getTop()) {
          return false;
        }
        break;
      case DOWN:
        if (scrollY < child.getBottom()) {
          return false;
        }
        break;
      case LEFT:
        if (getMeasuredWidth() + scrollX > child.getLeft()) {
          return false;
        }
        break;
      case RIGHT:
        if (scrollX < child.getRight()) {
          return false;
        }
        break;
      default:
        return false;
    }
    return true;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children stay invisible until enableRender is called.
    if (mEnableRender) {
      super.dispatchDraw(canvas);
    }
  }

  @Override
  public void computeScroll() {
    super.computeScroll();
    // The loop stops here, without requesting another frame, until all expected children exist and
    // scrolling and rendering are enabled.
    if (getChildCount() != mExpectedChildCount || !mCanScroll || !mEnableRender) {
      return;
    }
    View headChild = getChildAt(mHeadChildIndex);
    if (headChild != null && willHeadChildScrollOut(headChild)) {
      // The tail index is read before updateHeadChildIndex because it is derived from the current
      // head.
      onChildScrollOut(headChild, getChildAt(getTailChildIndex()));
      updateHeadChildIndex();
    }
    stepScroll();
  }

  /**
   * Asks whether the head child will be fully out of view after the next step. For UP with an
   * offset of 1, scrollY 199 and head bottom 200, 200 <= 200 is true. For DOWN, height 500, head
   * top 300 and scrollY -199 give 200 >= 200.
   */
  private boolean willHeadChildScrollOut(View headChild) {
    switch (mScrollDirection) {
      case UP:
        return headChild.getBottom() <= getScrollY() + mScrollOffset;
      case DOWN:
        return -(getScrollY() - mScrollOffset) >= getHeight() - headChild.getTop();
      case LEFT:
        return headChild.getRight() <= getScrollX() + mScrollOffset;
      case RIGHT:
        return -(getScrollX() - mScrollOffset) >= getWidth() - headChild.getLeft();
    }
    return false;
  }

  private void onChildScrollOut(View headChild, View tailChild) {
    WXComponent component = getComponent();
    if (component != null) {
      // The "scrollout" event fires only for views that carry a Weex component, and its ref is the
      // head index as a string.
      boolean isTargetView = headChild instanceof IRenderResult && ((IRenderResult) headChild).getComponent() != null;
      if (isTargetView) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("ref", String.valueOf(mHeadChildIndex));
        component.fireEvent("scrollout", params);
      }
    }

    switch (mScrollDirection) {
      case UP:
        // Each case moves the head so it sits flush past the tail on the far side, for example
        // setting its top to the tail's bottom for UP.
        headChild.offsetTopAndBottom(tailChild.getBottom() - headChild.getTop());
        break;
      case DOWN:
        headChild.offsetTopAndBottom(tailChild.getTop() - headChild.getHeight() - headChild.getTop());
        break;
      case LEFT:
        headChild.offsetLeftAndRight(tailChild.getRight() - headChild.getLeft());
        break;
      case RIGHT:
        headChild.offsetLeftAndRight(tailChild.getLeft() - headChild.getWidth() - headChild.getLeft());
        break;
    }

    if (callback != null) {
      callback.onViewOut(headChild);
    }
  }

  private int initHeadChildIndex() {
    int headIndex;
    switch (mScrollDirection) {
      case UP:
      case LEFT:
        headIndex = 0;
        break;
      case DOWN:
      case RIGHT:
        headIndex = getChildCount() - 1;
        break;
      default:
        headIndex = getChildCount() - 1;
    }
    return headIndex;
  }

  /**
   * Advances the head in the scroll order with wrap-around. With RIGHT and 4 children, head 0
   * becomes 3, which is the child just moved to the tail.
   */
  private void updateHeadChildIndex() {
    switch (mScrollDirection) {
      case UP:
      case LEFT:
        mHeadChildIndex = (mHeadChildIndex + 1) % getChildCount();
        break;
      case DOWN:
      case RIGHT:
        mHeadChildIndex = (mHeadChildIndex - 1 + getChildCount()) % getChildCount();
        break;
    }
  }

  /**
   * The tail is the child one step behind the head in scroll order; with UP and 3 children, head 0
   * has tail 2.
   */
  private int getTailChildIndex() {
    int nextIndex;
    switch (mScrollDirection) {
      case UP:
      case LEFT:
        nextIndex = (mHeadChildIndex - 1 + getChildCount()) % getChildCount();
        break;
      case DOWN:
      case RIGHT:
        nextIndex = (mHeadChildIndex + 1) % getChildCount();
        break;
      default:
        nextIndex = (mHeadChildIndex + 1) % getChildCount();
    }
    return nextIndex;
  }

  private void stepScroll() {
    switch (mScrollDirection) {
      case UP:
        scrollBy(0, mScrollOffset);
        break;
      case DOWN:
        scrollBy(0, -mScrollOffset);
        break;
      case LEFT:
        scrollBy(mScrollOffset, 0);
        break;
      case RIGHT:
        scrollBy(-mScrollOffset, 0);
        break;
    }
    //注意，需要重新绘制一下整个Scroller
    invalidate();
  }

  /**
   * The weak reference does not keep the component reachable; getComponent returns null before
   * this call or once the component is collected.
   */
  public void holdComponent(WXComponent component) {
    mWeakReference = new WeakReference<WXComponent>(component);
  }
  @Nullable
  public WXComponent getComponent() {
    return mWeakReference != null ? mWeakReference.get() : null;
  }

  /**
   * Setting the same value again does nothing; a new value may start scrolling at once if the
   * children already match it.
   */
  public void setExpectedChildCount(int expectedChildCount) {
    if (expectedChildCount != mExpectedChildCount) {
      mExpectedChildCount = expectedChildCount;
      startScrollInner();
    }
  }

  public void setCanScroll(boolean canScroll) {
    mCanScroll = canScroll;
  }

  public void enableRender() {
    mEnableRender = true;
    postInvalidate();
  }
  /**
   * Values of zero or less are ignored, keeping the previous step.
   */
  public void setScrollOffset(int scrollOffset) {
    if (scrollOffset > 0) {
      mScrollOffset = scrollOffset;
    }
  }

  /**
   * Non-positive values are ignored; positive values below OFF_SCREEN_LIMIT are raised to it.
   */
  public void setOffScreenLimit(int offScreenLimit) {
    if (offScreenLimit > 0) {
      mOffScreenLimit = Math.max(offScreenLimit, OFF_SCREEN_LIMIT);
    }
  }

  public void setScrollDirection(String targetDir) {
    mScrollDirection = DIRECTION.of(targetDir);
    // Re-arms the horizontal width test for each new direction.
    testIfHorizontalScrollable = !isVerticalLayout();
  }

  public boolean isVerticalLayout() {
    return mScrollDirection == DIRECTION.UP || mScrollDirection == DIRECTION.DOWN;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  private Callback callback;


  /**
   * Notified after each child has been moved from the head to the tail.
   */
  public interface Callback {
    void onViewOut(View view);
  }
}
