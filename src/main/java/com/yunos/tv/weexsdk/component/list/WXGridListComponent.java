/*
 * Shows child components as items of a focus-driven grid or list view, one adapter item per child,
 * and reports scrolling, selection, load-more and appear/disappear changes back to script as
 * events. The component is its own adapter listener: addChild and remove keep the child list, the
 * view-type buckets and adapter notifications in step, getItemViewType buckets children by ref or
 * shared scope, and onCreateViewHolder hands out an unused component from the requested bucket.
 * The listeners attached while the host view is built drive loadmore, listoffset,
 * scrollstatechange, selectionchange and the appear checks. Key listeners and other script calls
 * are stored on the component as well as on the view, so they still apply when the host view is
 * built later.
 */
package com.yunos.tv.weexsdk.component.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.AppearanceHelper;
import com.taobao.weex.ui.component.Scrollable;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;
import com.youku.tv.widget.leanback.GridLayoutManager;
import com.youku.tv.widget.leanback.OnChildViewHolderSelectedListener;
import com.yunos.tv.weexsdk.component.list.adpater.IRecyclerAdapterListener;
import com.yunos.tv.weexsdk.component.list.adpater.ListBaseViewHolder;
import com.yunos.tv.weexsdk.component.list.adpater.RecyclerViewBaseAdapter;
import com.yunos.tv.weexsdk.component.list.template.ScrollStartEndHelper;
import com.yunos.tv.weexsdk.input.KeyInterceptor;
import com.yunos.tv.weexsdk.input.WXKeyListener;
import com.yunos.tv.weexsdk.input.WXUnhandledKeyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

/**
 * General scrolling container, suitable for vertical, horizontal sliding scene.
 */
public class WXGridListComponent extends WXVContainer<WXGridView> implements Handler.Callback, Scrollable, IRecyclerAdapterListener<ListBaseViewHolder>, KeyInterceptor {
    private static final String TAG = "WXGridListComponent";
    public static final String TRANSFORM = "transform";
    public static final String LOADMOREOFFSET = "loadmoreoffset";
    /**
     * Child count at the moment loadmore last fired; loadmore only fires again once the count
     * differs from this, or once it is forced.
     */
    private int mListCellCount = 0;
    /**
     * Set by resetLoadmore so the next qualifying idle scroll fires loadmore even when the child
     * count has not changed.
     */
    private boolean mForceLoadmoreNextTime = false;
    /**
     * Message code posted to mHandler on each selection change, only when activateState is on.
     */
    private static final int MSG_SELECTION_CHANGED = 100;
    public static final String FOCUS_SCROLL_ALIGNED = "aligned";
    public static final String FOCUS_SCROLL_ITEM = "item";
    public static final String FOCUS_SCROLL_PAGE = "page";
    /**
     * True while the list is reported as scrolled away from its start; it makes each listoffset
     * value fire once per transition instead of on every scroll frame.
     */
    private boolean mListOffset = false;
    /**
     * Read from the activateState attribute once the host view exists; it enables the
     * activated-state pass in handleMessage.
     */
    private boolean mActivateState = false;
    /**
     * View type to the components of that type, filled by bindViewType; onCreateViewHolder picks a
     * free component from the requested bucket.
     */
    private SparseArray<ArrayList<WXComponent>> mViewTypes;
    /**
     * Scope name to the view type of the first ref seen with that scope, so every cell of one
     * scope shares a type.
     */
    private ArrayMap<String, Long> mRefToViewType;
    /**
     * Static, so the value is shared by every instance in the process; it turns false once any
     * list exceeds MAX_VIEWTYPE_ALLOW_CACHE view types.
     */
    private static boolean mAllowCacheViewHolder = true;
    /**
     * Static; becomes true once the recycled-view pool caps for all known types have been set to
     * zero.
     */
    private static boolean mDownForBidCacheViewHolder = false;
    // minimum change of the scroll delta before another scroll event is reported
    private int mOffsetAccuracy = 10;
    /**
     * Kept here as well as on the view so onHostViewInitialized can install a listener that was
     * set before the host view existed.
     */
    private KeyInterceptor.OnKeyListener mKeyListener;
    // last report position of scrolling
    private Point mLastReport = new Point(-1,-1);
    /**
     * Guards addEvent so only one extra scroll listener is registered, however many scroll-type
     * events are added.
     */
    private boolean mHasAddScrollEvent = false;
    // scroller start and end event helper
    private ScrollStartEndHelper mScrollStartEndHelper;
    private KeyInterceptor.OnUnhandledKeyListener mUnhandledKeyListener;

    // 组件ref -> 监听appear/disappear事件的AppearanceHelper 的映射
    private Map<String, AppearanceHelper> mAppearComponents = new HashMap<String, AppearanceHelper>();
    // view type 数量超过该值时不再缓存ViewHolder
    private static final int MAX_VIEWTYPE_ALLOW_CACHE = 9;
    // 用于触发notifyItemsAppearStateChange的延时Runnable
    private Runnable mAppearComponentsRunnable = null;
    // 触发WXCell Appear事件的延时，默认是50ms, 由于Cell的Appear事件不是很精确，所以不用设的很长
    private long mAppearDelay = 50;

    /**
     * Bound to the main looper with this component as callback, so handleMessage runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    public WXGridListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }


    @Override
    protected void onHostViewInitialized(WXGridView host) {
        super.onHostViewInitialized(host);
        // Either listener may still be null here; the view then has none until the matching script
        // method is called.
        host.setUnhandledKeyListener(mUnhandledKeyListener);
        host.setKeyListener(mKeyListener);

        Object focus = getDomObject().getAttrs().get("focus");
        if(WXUtils.getBoolean(focus,false))
              host.requestFocus();

        // Read once here, so a later change to activateState has no effect on this view.
        mActivateState = WXUtils.getBoolean(getDomObject().getAttrs().get("activateState"), false);
    }

    @Override
    protected MeasureOutput measure(int width, int height) {
        // Caps the height to the visible area. Example: screen 1080 and weex area 1000 give a cap
        // of 1000; a requested height of 1200 exceeds it, so with absoluteY 200 the height becomes
        // 1000 - 200 = 800. Heights at or below the cap pass through unchanged.
        int absoluteY = getAbsoluteY();
        int screenHeight = WXViewUtils.getScreenHeight(WXEnvironment.sApplication);
        int weexHeight = WXViewUtils.getWeexHeight(getInstanceId());

        if(screenHeight > weexHeight){
            screenHeight = weexHeight;
        }

        if(height > screenHeight){
            height = weexHeight - absoluteY;
        }

        return super.measure(width,height);
    }

    @Override
    public void destroy() {
        // The delayed appear check is cancelled first so it cannot run against the view after
        // destruction.
        if (mAppearComponentsRunnable != null) {
            getHostView().removeCallbacks(mAppearComponentsRunnable);
            mAppearComponentsRunnable = null;
        }
        super.destroy();

        if (mViewTypes != null)
            mViewTypes.clear();
        if (mRefToViewType != null)
            mRefToViewType.clear();
        // Each key listener gets destroy so any script callback it holds is released along with
        // the component.
        if (mKeyListener != null)
            mKeyListener.destroy();
        if(mUnhandledKeyListener != null)
            mUnhandledKeyListener.destroy();
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView, int width, int height,
                                                       int left, int right, int top, int bottom) {
        // The cast requires the child's current params to be margin params or null; existing
        // params are reused with the new size and their margins cleared.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();

        if (margin != null) {
            margin.width = width;
            margin.height = height;
            margin.setMargins(0, 0, 0, 0);
        } else {
            margin = new RecyclerView.LayoutParams(width, height);
        }
        return margin;
    }

    @Override
    public int getOrientation() {
        // Returns 0 only for the exact value "horizontal"; a missing or any other value gives 1,
        // the vertical case used throughout the scroll handling.
        String scrollDirection = (String) getDomObject().getAttrs().get("scrollDirection");
        int orientation = 1;
        if ("horizontal".equals(scrollDirection)) {
            orientation = 0;

        }
        return orientation;
    }

    @Override
    protected WXGridView initComponentHostView(@NonNull Context context) {
        int orientation = getOrientation();
        WXGridView listContainer = new WXGridView(context, orientation);
        // Items are aligned using the child view carrying this id rather than the item's outer
        // view.
        listContainer.setItemAlignmentViewId(R.id.wx_grid_child_view_id);

        boolean focusOutFront = WXUtils.getBoolean(getDomObject().getAttrs().get("focusOutFront"), false);
        boolean focusOutEnd = WXUtils.getBoolean(getDomObject().getAttrs().get("focusOutEnd"), false);
        listContainer.setFocusOutAllowed(focusOutFront, focusOutEnd);
        String transform = (String) getDomObject().getAttrs().get(TRANSFORM);
        if (transform != null) {
            listContainer.addItemDecoration(RecyclerTransform.parseTransforms(orientation, transform));
        }
        // The attribute defaults to true, so item animations are removed unless script sets
        // disableItemAnimator to false.
        if(WXUtils.getBoolean(getDomObject().getAttrs().get("disableItemAnimator"), true)) {
            listContainer.setItemAnimator(null);
        }
        // Only a positive column count is applied; zero or a negative value keeps the view's
        // default number of rows.
        int columnCount = getDomObject().getAttrs().getColumnCount();
        if (columnCount > 0) {
            listContainer.setNumRows(columnCount);
        }

        // Stable ids pair with getItemId, which derives each id from the child's ref.
        RecyclerViewBaseAdapter adapter = new RecyclerViewBaseAdapter(this);
        adapter.setHasStableIds(true);

        listContainer.setRecyclerViewBaseAdapter(adapter);
        listContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Listeners already on the new view are removed before the component's own are added.
        listContainer.clearOnScrollListeners();

        // An unparsable gridGap is ignored and the view keeps its default item margin.
        try {
            int gap = (int) WXUtils.getFloatByViewport(getDomObject().getStyles().get("gridGap"), getInstance().getInstanceViewPortWidth());
            listContainer.setItemMargin(gap);
        } catch (NumberFormatException e) {
        }

        // Maps the strategy name to the view's numeric mode: "item" to 1, "page" to 2, and
        // "aligned", missing or unknown values to 0.
        String focusScrollStrategy = WXUtils.getString(getDomObject().getAttrs().get("focusScrollStrategy"), FOCUS_SCROLL_ALIGNED);
        if (FOCUS_SCROLL_ITEM.equals(focusScrollStrategy)) {
            listContainer.setFocusScrollStrategy(1);
        } else if(FOCUS_SCROLL_PAGE.equals(focusScrollStrategy)) {
            listContainer.setFocusScrollStrategy(2);
        } else {
            listContainer.setFocusScrollStrategy(0);
        }

        // hasFixedSize is only changed when the attribute is present, leaving the view's default
        // otherwise.
        if(getDomObject().getAttrs().get("hasFixedSize") != null)
            listContainer.setHasFixedSize(WXUtils.getBoolean(getDomObject().getAttrs().get("hasFixedSize"), false));

        listContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state. When scrolling stops, the adapter position
                // of the last attached child is passed to onLoadMore to decide whether to request
                // more data.
                if (newState == 0){
                    if(getHostView() != null && getHostView().getChildCount() > 0) {
                        try {
                            RecyclerView.ViewHolder lastHolder = getHostView().getChildViewHolder(getHostView().getChildAt(getHostView().getChildCount() - 1));
                            int lastChildAdapterPosition = lastHolder.getAdapterPosition();
                            onLoadMore(lastChildAdapterPosition);
                        } catch (Throwable e) {
                        }
                    }
                }

                // The visible range is read from the first and last attached children. Any
                // exception thrown while collecting these positions is swallowed, so the event is
                // simply skipped.
                try {
                    if (getDomObject().getEvents().contains("scrollstatechange")) {
                        Map<String, Object> params = new HashMap<>(1);
                        params.put("state", newState);
                        params.put("position", getHostView().getSelectedPosition());
                        int firstChildAdapterPosition = getHostView().getChildViewHolder(getHostView().getChildAt(0)).getAdapterPosition();
                        int lastChildAdapterPosition = getHostView().getChildViewHolder(getHostView().getChildAt(getHostView().getChildCount()-1)).getAdapterPosition();
                        params.put("firstVisiblePosition", firstChildAdapterPosition);
                        params.put("lastVisiblePosition", lastChildAdapterPosition);
                        fireEvent("scrollstatechange", params);
                    }
                }catch (Throwable e){

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll frame re-evaluates appear and disappear state, passing the scroll
                // deltas for the direction.
                notifyAppearStateChange(0, 0, dx, dy);
                try {
                    // Sets the offset flag once the first attached item is past position 0, or
                    // once the first child's leading edge has moved inside the padding. Example:
                    // vertical, paddingTop 20, first child top 15 gives an offset of true. The
                    // flag clears only when item 0 is first again and its edge is at or after the
                    // padding.
                    if (getDomObject().getEvents().contains("listoffset")) {
                        View first = getHostView().getChildAt(0);
                        WXGridView listView = getHostView();
                        int firstChildAdapterPosition = getHostView().getChildViewHolder(getHostView().getChildAt(0)).getAdapterPosition();
                        Map<String, Object> params = null;
                        if (!mListOffset && firstChildAdapterPosition > 0) {
                            mListOffset = true;
                            params = new HashMap<>(1);
                            params.put("offset", true);
                            fireEvent("listoffset", params);
                        } else if (!mListOffset) {
                            if (orientation ==  0 && first.getLeft() < listView.getPaddingLeft()) {
                                mListOffset = true;
                                params = new HashMap<>(1);
                                params.put("offset", true);
                                fireEvent("listoffset", params);
                            } else if (orientation ==  1 && first.getTop() < listView.getPaddingTop()) {
                                mListOffset = true;
                                params = new HashMap<>(1);
                                params.put("offset", true);
                                fireEvent("listoffset", params);
                            }
                        } else {
                            boolean reset = false;
                            if (firstChildAdapterPosition == 0) {
                            if (orientation ==  0 && first.getLeft() >= listView.getPaddingLeft()) {
                                reset = true;
                            } else if (orientation ==  1 && first.getTop() >= listView.getPaddingTop()) {
                                reset = true;
                            }
                            if (reset) {
                                mListOffset = false;
                                params = new HashMap<>(1);
                                params.put("offset", false);
                                fireEvent("listoffset", params);
                            }
                        }
                    }
                    }
                } catch (Throwable e) {
                }
            }
        });

        listContainer.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Pending messages are removed first, so a burst of selection changes results in
                // one activated-state pass.
                if (mActivateState) {
                    mHandler.removeMessages(MSG_SELECTION_CHANGED);
                    mHandler.sendEmptyMessage(MSG_SELECTION_CHANGED);
                }
                if (getDomObject().getEvents().contains("selectionchange")) {
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("position", position);
                    fireEvent("selectionchange", params);
                }
            }
        });

        // One-shot listener: it runs a single appear check after the first layout and then
        // unregisters itself, using the removal method that matches the API level.
        listContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                final WXGridView listView = getHostView();
                if(listView != null) {
                    notifyAppearStateChange(0, 0, 0, 0);//无论向上还是向下更新都传0，这里不需要区分
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }else {
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        // Only a positive position is applied, since the view starts at 0 anyway.
        int selectedPosition = WXUtils.getInt(getDomObject().getAttrs().get("selectedPosition"));
        if(selectedPosition>0) {
            listContainer.setSelectedPosition(selectedPosition);
        }
        return listContainer;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            // The attribute is consumed without work; onLoadMore reads it from the DOM attributes
            // when needed.
            case LOADMOREOFFSET:
                return true;
        }

        if("canRequestFocus".equals(key)){
            // canRequestFocus defaults to true when the value cannot be read as a boolean.
            getHostView().setCanRequestFocus(WXUtils.getBoolean(param,true));
            return true;
        }

        return super.setProperty(key, param);
    }

    @Override
    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    @Override
    protected int getChildrenLayoutTopOffset() {
        return 0;
    }

    @Override
    public void addChild(WXComponent child, int index) {
        // The base class inserts the child first, so mChildren already holds it when the index is
        // normalized below.
        super.addChild(child, index);
        if (child == null || index < -1) {
            return;
        }

        // An out-of-range index is treated as an append. Example: after an insert there are 3
        // children and index 7 becomes -1, then resolves to 2, the last position, which is the
        // position the adapter is told about.
        if (index >= mChildren.size() || index < -1) {
            index = -1;
        }
        bindViewType(child);
        if(index == -1)
            index = mChildren.size()-1;

        WXGridView view = getHostView();
        if(view != null)
            view.getRecyclerViewBaseAdapter().notifyItemInserted(index);
    }

    @Override
    public void addSubView(View child, int index) {
    }

    @Override
    public void remove(WXComponent child, boolean destroy) {
        // The index is taken before the child leaves the list; it is only used for the debug log.
        int index = mChildren.indexOf(child);
        if(destroy){
            child.detachViewAndClearPreInfo();
        }

        unBindViewType(child);

        WXGridView view = getHostView();
        if(view != null){
            // A full data-set refresh is used instead of an item removal notice, so every visible
            // item is rebound.
            view.getRecyclerViewBaseAdapter().notifyDataSetChanged();
            if (WXEnvironment.isApkDebugable()) {
                WXLogUtils.d(TAG, "removeChild child at " + index);
            }
            super.remove(child, destroy);
        }
    }

    @Override
    public void onViewRecycled(ListBaseViewHolder holder) {
        long start = System.currentTimeMillis();
        // The holder is released first; its view is only reset when the holder allows recycling
        // and its component is not marked as in use.
        holder.setComponentUsing(false);
        if (holder != null && holder.canRecycled() && holder.getComponent() != null && !holder.getComponent().isUsing()) {
            holder.recycled();
        } else {
            WXLogUtils.w(TAG,"this holder can not be allowed to  recycled");
        }

        if (WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "Recycle holder " + (System.currentTimeMillis() - start) + "  Thread:" + Thread.currentThread().getName());
        }
    }

    @Override
    public void onBindViewHolder(ListBaseViewHolder holder, int position) {
        if (holder != null) {
            holder.setComponentUsing(true);
            WXComponent component = this.getChild(position);
            // Fixed-position components are not rebound here; they only have placeholder holders.
            if (component != null && (component.getDomObject() == null || !component.getDomObject().isFixed())) {
                if(holder.getComponent() != null && holder.getComponent() instanceof WXGridCell) {
                    // Only holders whose content was previously recycled receive fresh data, then
                    // the component is told rendering finished.
                    if(holder.isRecycled()) {
                        holder.bindData(component);
                        component.onRenderFinish(1);
                    }
                }
            } else {
                if (WXEnvironment.isApkDebugable()) {
                    WXLogUtils.d(TAG, "Bind WXRefresh & WXLoading " + holder);
                }
            }
        }
    }
    protected void markComponentUsable() {
        // Clears the in-use flag on every child, making each available again to
        // onCreateViewHolder.
        for(WXComponent component:mChildren) {
            component.setUsing(false);
        }
    }

    @Override
    public ListBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder creation: the first component of the requested view type that is not in use
        // becomes the holder's content, and its view is created on demand. In every case that
        // yields no usable component, such as no buckets, an unknown type, all components in use
        // or a failed view creation, a zero-size placeholder holder is returned instead, so the
        // adapter always gets a non-null holder.
        if (mChildren != null) {
            if (mViewTypes == null) {
                return createVHForFakeComponent(viewType);
            }
            ArrayList<WXComponent> componentList = mViewTypes.get(viewType);
            // Pool caps are checked for every creation, so caching is turned off as soon as the
            // type count passes the limit.
            checkRecycledViewPool(viewType);
            if (componentList != null) {
                for (int i = 0; i < componentList.size(); i++) {
                    WXComponent component = componentList.get(i);
                    if (component != null && !component.isUsing()) {
                        // fixed components get a placeholder holder
                        if (component.getDomObject() != null && component.getDomObject().isFixed()) {
                            return createVHForFakeComponent(viewType);
                        }

                        if (component.getRealView() == null) {
                            if (component instanceof WXGridCell) {
                                ((WXGridCell) component).lazy(false);
                            }
                            component.createView();
                            // Layout and events are applied right away so the holder receives a
                            // fully laid-out view.
                            component.applyLayoutAndEvent(component);
                            if (component.getRealView() == null) {
                                WXLogUtils.e(TAG, "Cell create fail.");
                                return createVHForFakeComponent(viewType);
                            }
                        }
                        return new ListBaseViewHolder(component,viewType);
                    }
                }
            } else {
                return createVHForFakeComponent(viewType);
            }
        }
        if (WXEnvironment.isApkDebugable()) {
            WXLogUtils.e(TAG, "Cannot find request viewType: " + viewType);
        }
        return createVHForFakeComponent(viewType);
    }

    private void checkRecycledViewPool(int viewType) {
        try {
            // Example: with 10 distinct view types, 10 > 9 turns caching off for every instance.
            if (mViewTypes.size() > MAX_VIEWTYPE_ALLOW_CACHE) {
                mAllowCacheViewHolder = false;
            }
            // 每次创建ViewHolder之间确保缓存池的容量是0
            if (mDownForBidCacheViewHolder) {
                if (getHostView() != null) {
                    getHostView().getRecycledViewPool().setMaxRecycledViews(viewType, 0);
                }
            }
            // Runs once: caps the pool at zero for every known type and records that it has done
            // so.
            if (!mDownForBidCacheViewHolder && !mAllowCacheViewHolder) {
                if (getHostView() != null) {
                    for (int i = 0; i < mViewTypes.size(); i++) {
                        getHostView().getRecycledViewPool().setMaxRecycledViews(mViewTypes.keyAt(i), 0);
                    }
                    mDownForBidCacheViewHolder = true;
                }
            }

        } catch (Exception e) {
            WXLogUtils.e(TAG, "Clear recycledViewPool error!");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to generateViewType, so a type always matches the bucket bindViewType put the
        // child in.
        return generateViewType(this.getChild(position));
    }

    private void bindViewType(WXComponent component) {
        // Appends the component to the bucket of its view type, creating the map and the bucket on
        // first use.
        int viewType = generateViewType(component);
        if (mViewTypes == null) {
            mViewTypes = new SparseArray<>();
        }
        ArrayList<WXComponent> sameTypeViews = mViewTypes.get(viewType);
        if (sameTypeViews == null) {
            sameTypeViews = new ArrayList<>();
            mViewTypes.put(viewType, sameTypeViews);
        }
        sameTypeViews.add(component);
    }

    private void unBindViewType(WXComponent component) {
        // The type is recomputed from the ref and scope, so it matches the bucket only if those
        // have not changed since bindViewType.
        int sign = generateViewType(component);
        if (mViewTypes != null) {
            ArrayList<WXComponent> componentList = mViewTypes.get(sign);
            if (componentList != null) {
                componentList.remove(component);
            }
        }
    }

    private int generateViewType(WXComponent component) {
        // The view type comes from the ref parsed as an int. When the component has a non-empty
        // scope, the type of the first ref seen with that scope is reused. Example: refs "12" and
        // "15" both with scope "a" both get type 12 and can share holders. A non-numeric ref or
        // other runtime error yields -1.
        long itemViewType = -1;
        try {
            itemViewType = Integer.parseInt(component.getDomObject().getRef());
            String scope = component.getDomObject().getAttrs().getScope();
            if(!TextUtils.isEmpty(scope)){
                if (mRefToViewType == null) {
                    mRefToViewType = new ArrayMap<String, Long>();
                }
                if (!mRefToViewType.containsKey(scope)) {

                    mRefToViewType.put(scope, itemViewType);
                }
                itemViewType = mRefToViewType.get(scope);
            }
        } catch (RuntimeException e) {
            WXLogUtils.eTag(TAG,e);
            itemViewType = -1;
            WXLogUtils.e(TAG, "getItemViewType: NO ID, this will crash the whole render system of WXListRecyclerView");
        }

        return (int) itemViewType;
    }

    @Override
    public int getItemCount() {
        // The item count always equals the child count, so every child, fixed ones included,
        // occupies one adapter slot.
        return getChildCount();
    }

    @Override
    public boolean onFailedToRecycleView(ListBaseViewHolder holder) {
        if (WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "Failed to recycle " + holder);
        }
        // Returning false tells RecyclerView not to recycle a view whose holder could not be
        // recycled normally.
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The ref parsed as a long serves as the stable id; -1 is used when the ref cannot be
        // parsed.
        long id;
        try {
            String uniqueId = getChild(position).getDomObject().getRef();
            id = Long.parseLong(uniqueId);
        } catch (RuntimeException e) {
            WXLogUtils.e(TAG, WXLogUtils.getStackTrace(e));
            id = -1;
        }

        return id;
    }

    private void onLoadMore(int lastVisiblePos) {
        // Nothing happens when the last visible position is 0 or less, or when there are no
        // children.
        if(lastVisiblePos <= 0 || getChildCount() < 1){
            return;
        }

        try {
            //if we should loadmore now
            String loadmoreoffsetS = getDomObject().getAttrs().getLoadMoreOffset();
            // An empty or missing loadmoreoffset is treated as 0, so loadmore then needs the very
            // last item to be visible.
            loadmoreoffsetS = TextUtils.isEmpty(loadmoreoffsetS) ? "0" : loadmoreoffsetS;
            int loadmoreoffset = Integer.parseInt(loadmoreoffsetS);
            // Counts the items after the last visible one. Example: 20 children, last visible 17,
            // offset 2 gives 20 - 17 - 1 = 2, which is within the offset. Loadmore then fires only
            // if the child count changed since the last fire, or a reset forced it, and the count
            // is recorded so the same list length does not fire twice.
            int currentPos = getChildCount() - lastVisiblePos -1;
            if (currentPos <= loadmoreoffset &&
                    (mListCellCount != mChildren.size() || mForceLoadmoreNextTime)) {
                fireEvent("loadmore");
                mListCellCount = mChildren.size();
                mForceLoadmoreNextTime = false;
            }
        } catch (Exception e){
            WXLogUtils.d("WXGridListComponentonLoadMore :", e);
        }
    }

    @NonNull
    private ListBaseViewHolder createVHForFakeComponent(int viewType) {
        // A zero-size white frame serves as a placeholder, keeping the adapter supplied with a
        // holder when no component can be used.
        FrameLayout bareFrameLayout = new FrameLayout(getContext());
        bareFrameLayout.setBackgroundColor(Color.WHITE);
        bareFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        return new ListBaseViewHolder(bareFrameLayout,viewType);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Marks the selected item's view as activated; every other attached item copies the list
        // view's own activated state. Returns true for every message.
        switch(msg.what) {
            case MSG_SELECTION_CHANGED:
                WXGridView mListView = getHostView();
                int position = mListView.getSelectedPosition();
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    RecyclerView.ViewHolder holder = mListView.getChildViewHolder(mListView.getChildAt(i));
                    if (holder.getAdapterPosition() != position) {
                        holder.itemView.setActivated(mListView.isActivated());
                    } else {
                        holder.itemView.setActivated(true);
                    }
                }
                break;
        }
        return true;
    }

    @JSMethod
    public void resetLoadmore(){
        // Clearing the count and setting the force flag lets the next idle scroll near the end
        // fire loadmore again.
        mForceLoadmoreNextTime = true;
        mListCellCount = 0;
    }

    @JSMethod
    public void scrollTo(int position, boolean smooth, boolean requesteFocus) {
        WXGridView mListView = getHostView();
        if(mListView != null){
            // Focus is requested only when asked for and the view does not already have it.
            if(requesteFocus)
                if(!mListView.hasFocus())
                     mListView.requestFocus();
            // A running scroll is stopped first so it does not carry on past the new selection.
            mListView.stopScroll();
            if (smooth) {
                mListView.setSelectedPositionSmooth(position);
            } else {
                mListView.setSelectedPosition(position);
            }
        }
    }

    @JSMethod
    public void scrollToNext(boolean smooth) {
        WXGridView mListView = getHostView();
        if(mListView != null){
            int position = mListView.getSelectedPosition();
            // No move at the last item; an empty list also does nothing, since no position is
            // below -1.
            if(position < getItemCount() - 1 ) {
                mListView.stopScroll();
                if(smooth) {
                    mListView.setSelectedPositionSmooth(position + 1);
                } else {
                    mListView.setSelectedPosition(position + 1);
                }
            }

        }
    }

    @JSMethod
    public void scrollToPrevious(boolean smooth) {
        WXGridView mListView = getHostView();
        if(mListView != null) {
            int position = mListView.getSelectedPosition();
            // No move when the selection is already at position 0.
            if (position > 0) {
                mListView.stopScroll();
                if (smooth) {
                    mListView.setSelectedPositionSmooth(position - 1);
                } else {
                    mListView.setSelectedPosition(position - 1);
                }
            }
        }
    }

    @JSMethod
    public void requestFocus(){
        WXGridView mListView = getHostView();
        if(mListView != null){
             mListView.requestFocus();
        }
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        // Adds one extra scroll listener for scroll-type events, and only when the host view
        // exists.
        if (ScrollStartEndHelper.isScrollEvent(event) && getHostView() != null && !mHasAddScrollEvent) {
            mHasAddScrollEvent = true;
            getHostView().addOnScrollListener(new RecyclerView.OnScrollListener() {

                // the first callback will be trigger when init
                private boolean mFirstEvent = true;

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // The start/end helper receives every callback, including the first one, which
                    // the scroll event skips.
                    getScrollStartEndHelper().onScrolled(dx, dy);
                    if (getDomObject().getEvents().contains("scroll")) {
                        // The first onScrolled call after registration is dropped without firing
                        // the scroll event.
                        if (mFirstEvent) {
                            mFirstEvent = false;
                            return;
                        }
                        // only when scroll success we will fire an event
                        RecyclerView.LayoutManager lm = view.getLayoutManager();
                        if ((lm.canScrollVertically() || lm.canScrollHorizontally()) && shouldReport(dx, dy)) {
                            fireScrollEvent(view, dx, dy);
                        }
                    }
                }
            });
        }
    }

    private void fireScrollEvent(RecyclerView view, int dx, int dy) {
        fireEvent("scroll", getScrollEvent(view, dx, dy));
    }

    public Map<String, Object> getScrollEvent(RecyclerView view, int dx, int dy) {
        // calcContentOffset is negative once scrolled; it is negated here and negated again in the
        // conversion below, so the reported value keeps calcContentOffset's sign, as in the
        // sample.
        int contentOffsetX = 0;
        int contentOffsetY = 0;
        if(getOrientation() ==  1){
            contentOffsetY = - calcContentOffset(view);
        }else if(getOrientation()  ==  0) {
            contentOffsetX = - calcContentOffset(view);
        }
        Map<String, Object> eventData = new HashMap<String, Object>(2);
        Map<String, Object> originalData = new HashMap<String, Object>(2);
        Map<String, Object> contentData = new HashMap<String, Object>(2);
        // Data sample: {"x":-0,"y":-2158.3333333333335}
        contentData.put("x", -WXViewUtils.getWebPxByWidth(contentOffsetX, getInstance().getInstanceViewPortWidth()));
        contentData.put("y", -WXViewUtils.getWebPxByWidth(contentOffsetY, getInstance().getInstanceViewPortWidth()));

        eventData.put("contentOffset", contentData);

        return eventData;
    }


    private boolean shouldReport(int dx, int dy) {
        // Compares the new delta with the last reported delta, not with a position. The first call
        // only stores the delta and reports. Example: last (0,12), now (0,15) gives distances 0
        // and 3, both under 10, so nothing is reported and the stored delta stays (0,12).
        boolean report = true;
        if (mLastReport.x == -1 && mLastReport.y == -1) {
            mLastReport.x = dx;
            mLastReport.y = dy;
        } else {
            int distanceX = Math.abs(mLastReport.x - dx);
            int distanceY = Math.abs(mLastReport.y - dy);
            if (distanceX < mOffsetAccuracy && distanceY < mOffsetAccuracy) {
                report = false;
            } else {
                mLastReport.x = dx;
                mLastReport.y = dy;
            }
        }
        return report;
    }

    @Override
    @JSMethod
    public void setKeyListener(JSONArray keys, JSCallback jsCallback, boolean prevent) {
        // The previous listener is destroyed before it is replaced; a null callback removes the
        // listener altogether.
        if (mKeyListener != null) {
            mKeyListener.destroy();
        }
        if (jsCallback != null) {
            mKeyListener = new WXKeyListener(jsCallback, keys, prevent);
        } else {
            mKeyListener = null;
        }
        WXGridView gridView = getHostView();
        if (gridView != null) {
            gridView.setKeyListener(mKeyListener);
        }
    }

    @Override
    @JSMethod
    public void setUnhandledKeyListener(JSONArray keys, JSCallback jsCallback, boolean prevent) {
        // The same replacement rules as setKeyListener apply, but for keys the view does not
        // handle itself.
        if (mUnhandledKeyListener != null) {
            mUnhandledKeyListener.destroy();
        }
        if (jsCallback != null) {
            mUnhandledKeyListener = new WXUnhandledKeyListener(jsCallback, keys, prevent);
        } else {
            mUnhandledKeyListener = null;
        }
        WXGridView gridView = getHostView();
        if (gridView != null) {
            gridView.setUnhandledKeyListener(mUnhandledKeyListener);
        }
    }

    @JSMethod
    public void getSelectedPosition(JSCallback jsCallabck) {
        // The callback receives a map with the selected position, plus the first and last visible
        // adapter positions when items are attached, or false when there is no host view.
        WXGridView listView = getHostView();
        if (jsCallabck != null && listView != null) {
            Map<String, Object> params = new HashMap<String, Object>(3);
            params.put("position", listView.getSelectedPosition());

            if(listView.getChildCount()>0){
                int firstChildAdapterPosition = listView.getChildViewHolder(listView.getChildAt(0)).getAdapterPosition();
                int lastChildAdapterPosition = listView.getChildViewHolder(listView.getChildAt(listView.getChildCount()-1)).getAdapterPosition();
                params.put("firstVisiblePosition", firstChildAdapterPosition);
                params.put("lastVisiblePosition", lastChildAdapterPosition);
            }
            jsCallabck.invoke(params);
        }else if(jsCallabck!= null){
            jsCallabck.invoke(false);
        }
    }

    @WXComponentProp(name = "focusable")
    public void setFocusable(boolean focusable){
        // Has no effect until the host view exists.
        View view = getHostView();
        if(view != null){
            view.setFocusable(focusable);
        }
    }

    /** Passes the minimum scroll duration in milliseconds to the grid layout manager.
     * @param timeInMs The minimum duration in milliseconds.
     */
    @WXComponentProp(name = "minScrollMS")
        public void setMinScrollMS(int timeInMs){
        // Has no effect without a host view, or when the layout manager is not the grid layout
        // manager.
        WXGridView view = getHostView();
        if(view != null){
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            if(layoutManager instanceof GridLayoutManager){
                ((GridLayoutManager) layoutManager).setMinScrollMs(timeInMs);
            }
        }
    }

    @WXComponentProp(name = "maxPendingMoves")
    public void setMaxPendingMoves(int maxPendingMoves){
        // Has no effect without a host view, or when the layout manager is not the grid layout
        // manager.
        WXGridView view = getHostView();
        if(view != null){
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            if(layoutManager instanceof GridLayoutManager){
                ((GridLayoutManager) layoutManager).setMaxPendingMoves(maxPendingMoves);
            }
        }
    }

    public int calcContentOffset(RecyclerView view) {
        // Offset of the content start relative to the view: minus the summed layout heights of all
        // children before the first attached one, plus that child's top. Example: first attached
        // position 3, each earlier child 100 high, top -40 gives -300 - 40 = -340. It returns -1
        // for other layout managers and 0 when no child is attached.
        int contentOffset = 0;
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            View first = null;
            int firstPosition = -1;
            if (view.getChildCount() > 0) {
                firstPosition = view.getChildViewHolder(view.getChildAt(0)).getAdapterPosition();
            }
            if (firstPosition != -1) {
                first = lm.findViewByPosition(firstPosition);
                int firstTop = 0;
                if (first != null) {
                    firstTop = first.getTop();
                }
                for (int i = 0; i < firstPosition; ++i) {
                    WXComponent component = getChild(i);
                    if (component != null) {
                            contentOffset -= component.getLayoutHeight();
                    }
                }
                contentOffset += firstTop;
            }
        } else {
            contentOffset = -1;
        }
        return contentOffset;
    }

    public ScrollStartEndHelper getScrollStartEndHelper() {
        // Created on first use, so lists with no scroll-type events never build one.
        if (mScrollStartEndHelper == null) {
            mScrollStartEndHelper = new ScrollStartEndHelper(this);
        }
        return mScrollStartEndHelper;
    }

    @Override
    public boolean isScrollable() {
        // Always reports itself as scrollable.
        return true;
    }

    /**
     * Get the direct child component of the list. begin with current component.
     */
    @Nullable
    private WXComponent findDirectListChild(WXComponent component) {
        // Climbs the parent chain until it finds the component whose parent is a list component;
        // returns null when the chain ends first.
        if (component == null) {
            return null;
        }

        WXVContainer parent = component.getParent();
        if (parent == null) {
            return null;
        }

        if (!(parent instanceof WXGridListComponent)) {
            component = findDirectListChild(parent);
        }

        return component;
    }

    private void setAppearanceWatch(WXComponent component, int direction, boolean isWatch) {
        // Helpers are keyed by ref; direction 0 is used by the appear bindings and 1 by the
        // disappear bindings.
        AppearanceHelper helper = mAppearComponents.get(component.getRef());

        if (helper != null) {
            helper.setWatchEvent(direction, isWatch);
        } else if (isWatch) {
            // if this component is a cell's child, begin to observer this cell
            WXComponent realAppearItem = findDirectListChild(component);
            // The helper remembers the index of the list item that contains the watched component.
            int index = mChildren.indexOf(realAppearItem);
            // if the parent is not listComponent's child, skip.
            if (index != -1) {
                helper = new AppearanceHelper(component,index);
                helper.setWatchEvent(direction, true);
                mAppearComponents.put(component.getRef(), helper);
            }
        }
    }


    /**
     * Notifies watched components of appear state changes.
     */
    public void notifyAppearStateChange(int firstVisibleItem, int lastVisibleItem, int dx, int dy) {

        // A pending delayed check is dropped because the check runs right now.
        if (mAppearComponentsRunnable != null) {
            getHostView().removeCallbacks(mAppearComponentsRunnable);
            mAppearComponentsRunnable = null;
        }

        Iterator<AppearanceHelper> iterator = mAppearComponents.values().iterator();
        // Positive dy gives "up", negative "down", and zero no direction. In a horizontal list any
        // nonzero dx overrides it: positive "left", negative "right".
        String direction = dy > 0 ? "up" : (dy < 0) ? "down" : null;
        if (getOrientation() == 0 && dx != 0) {
            direction = (dx > 0) ? "left" : "right";
        }

        while (iterator.hasNext()) {
            AppearanceHelper helper = iterator.next();
            WXComponent component = helper.getAwareChild();

            if (!helper.isWatch()) {
                continue;
            }

            View view = component.getHostView();
            if (view == null) {
                continue;
            }

            boolean viewAppearStatus = false;
            // A view that is not attached to a window counts as not visible.
            if (ViewCompat.isAttachedToWindow(view)) {
                viewAppearStatus = helper.isViewVisible(true);
            }

            // Only a change of status is reported: 1 becomes "appear" and any other nonzero status
            // becomes "disappear".
            int appearStatus = helper.setAppearStatus(viewAppearStatus);
            if (appearStatus != 0) {
                if (WXEnvironment.isApkDebugable()) {
                    WXLogUtils.d("appear", "item " + helper.getCellPositionINScollable() +
                            " result " + appearStatus);
                }
                component.notifyAppearStateChange(appearStatus == 1 ? "appear" : "disappear", direction);
            }
        }
    }


    @Override
    public void bindStickStyle(WXComponent component) {

    }

    @Override
    public void unbindStickStyle(WXComponent component) {

    }

    @Override
    public void bindAppearEvent(WXComponent component) {
        // Binding the appear event also schedules one delayed appear check, so a newly watched
        // component gets an initial state without waiting for a scroll.
        setAppearanceWatch(component, 0, true);

        if (mAppearComponentsRunnable == null) {
            mAppearComponentsRunnable = new Runnable() {
                @Override
                public void run() {
                    // The field check keeps the runnable from doing work once destroy or another
                    // check has cleared it.
                    if (mAppearComponentsRunnable != null) {
                        notifyAppearStateChange(0, 0, 0, 0);
                    }
                }
            };
        }

        // Removing before posting coalesces repeated bindings into a single check mAppearDelay
        // after the last one.
        getHostView().removeCallbacks(mAppearComponentsRunnable);
        getHostView().postDelayed(mAppearComponentsRunnable, mAppearDelay);
    }

    @Override
    public void bindDisappearEvent(WXComponent component) {
        // Unlike the appear binding, this does not schedule a check; the state is evaluated on the
        // next scroll or appear check.
        setAppearanceWatch(component, 1, true);
    }

    @Override
    public void unbindAppearEvent(WXComponent component) {
        setAppearanceWatch(component, 0, false);
    }

    @Override
    public void unbindDisappearEvent(WXComponent component) {
        setAppearanceWatch(component, 1, false);
    }

    @Override
    public void scrollTo(WXComponent component, Map<String, Object> options){
        // Animation defaults to true when options are missing or lack "animated".
        boolean iAnimated = true;
        if (options != null) {
            iAnimated = WXUtils.getBoolean(options.get("animated"), true);
        }

        WXGridView gridView = getHostView();
        if (gridView != null) {
            // find the direct child of listComponent
            WXGridCell appearItem = null;
            WXComponent target = component;
            while (target != null) {
                if (target instanceof WXGridCell) {
                    appearItem = (WXGridCell) target;
                    break;
                } else {
                    // check the parent util the cell
                    target = target.getParent();
                }
            }

            if (appearItem != null) {
                // The nearest ancestor cell must be a direct child of this list; otherwise nothing
                // scrolls.
                int index = mChildren.indexOf(appearItem);
                if(index < 0)
                    return;

                if (iAnimated) {
                    gridView.setSelectedPositionSmooth(index);
                } else {
                    gridView.setSelectedPosition(index);
                }
            }
        }
    }

    @Override
    public int getScrollY() {
        // Returns 0 when there is no host view, otherwise the view's own scroll value.
        WXGridView grid = getHostView();
        if(grid == null)
            return 0;

        return grid.getScrollY();
    }

    @Override
    public int getScrollX() {
        // Returns 0 when there is no host view, otherwise the view's own scroll value.
        WXGridView grid = getHostView();
        if(grid == null)
            return 0;

        return grid.getScrollX();
    }
}
