/*
 * A Weex container that shows a focus-driven grid (WXGridView) whose items are rendered from
 * template cells bound to a JSON data array. Child WXGridCell components are not added as views;
 * each is registered as a template under its "case" key, and each data item chooses its template
 * by the field named by the "switch" attribute, falling back to a default template. The class is
 * the adapter's listener: item count, view types, holder creation and binding all read
 * CellDataManager, reuse or copy template cells (from a per-key cache or the source cell), then
 * render them through Statements and Layouts. JS methods change the data and then notify the
 * adapter, through notifyUpdateList when called off the main thread. Scroll and selection
 * listeners on the host view drive the loadmore, scroll, scrollstatechange, selectionchange and
 * appear/disappear events.
 */
package com.yunos.tv.weexsdk.component.list.template;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXEvent;
import com.taobao.weex.dom.flex.CSSLayoutContext;
import com.taobao.weex.el.parse.ArrayStack;
import com.taobao.weex.ui.component.AppearanceHelper;
import com.taobao.weex.ui.component.ComponentUtils;
import com.taobao.weex.ui.component.Scrollable;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;
import com.youku.tv.widget.leanback.GridLayoutManager;
import com.youku.tv.widget.leanback.OnChildViewHolderSelectedListener;
import com.yunos.tv.weexsdk.component.list.RecyclerTransform;
import com.yunos.tv.weexsdk.component.list.WXGridCell;
import com.yunos.tv.weexsdk.component.list.WXGridCellDomObject;
import com.yunos.tv.weexsdk.component.list.WXGridListDomObject;
import com.yunos.tv.weexsdk.component.list.WXGridView;
import com.yunos.tv.weexsdk.component.list.adpater.IRecyclerAdapterListener;
import com.yunos.tv.weexsdk.component.list.adpater.RecyclerViewBaseAdapter;
import com.yunos.tv.weexsdk.component.list.template.binding.Layouts;
import com.yunos.tv.weexsdk.component.list.template.binding.Statements;
import com.yunos.tv.weexsdk.input.KeyInterceptor;
import com.yunos.tv.weexsdk.input.WXKeyListener;
import com.yunos.tv.weexsdk.input.WXUnhandledKeyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Handler.Callback serves the item-activation message, IRecyclerAdapterListener supplies the
 * adapter built in initComponentHostView, and KeyInterceptor takes the key listeners that JS
 * installs.
 */
public class WXGridTemplateList extends WXVContainer<WXGridView> implements Handler.Callback, Scrollable, IRecyclerAdapterListener<TemplateViewHolder>,KeyInterceptor {

    public static final String TAG = "WXRecyclerTemplateList";
    /**
     * Attribute names for host view tuning; setProperty accepts the first two so they do not reach
     * the superclass, and hasFixedSize is read directly from the attributes when the host view is
     * built.
     */
    private static final String NAME_ITEM_VIEW_CACHE_SIZE = "itemViewCacheSize";
    private static final String NAME_HAS_FIXED_SIZE = "hasFixedSize";
    private static final String NAME_TEMPLATE_CACHE_SIZE = "templateCacheSize";
    /**
     * Key of the placeholder template, registered at view type 0 in initGridTemplateList; items
     * whose template key is not registered resolve to it and get an empty zero-size holder.
     */
    private static final String EMPTY_HOLDER_TEMPLATE_KEY = "";

    /**
     * Sent to mHandler on each selection change while mActivateState is true; earlier pending
     * copies are removed first, so bursts collapse into one handleMessage pass.
     */
    private static final int MSG_SELECTION_CHANGED = 100;
    public static final boolean ENABLE_TRACE_LOG = false;

    /**
     * 列数
     */
    protected int mColumnCount = 1;
    /**
     * 列间距
     */
    protected float mColumnGap = 0;
    /**
     * 每一列的宽度
     */
    protected float mColumnWidth = 0;

    /**
     * Horizontal padding taken from the DOM padding list at indices 0 and 2 by updateRecyclerAttr.
     */
    private float mPaddingLeft;
    private float mPaddingRight;

    /**
     * Set only when the DOM object passed to the constructor is a WXGridListDomObject; the column
     * values and cell list are read from it.
     */
    private WXGridListDomObject mDomObject;

    /**
     * 下次滚动到底部时强制触发loadmore
     */
    private boolean mForceLoadmoreNextTime = false;

    /**
     * Created in initComponentHostView, so notifyUpdateList does nothing until the host view
     * exists.
     */
    private Runnable listUpdateRunnable;
    /**
     * Template key to view type. The view type handed to the adapter is the key's index in this
     * ArrayMap (indexOfKey in getItemViewType, keyAt in onCreateViewHolder); the stored Integer is
     * written but those lookups do not read it.
     */
    private ArrayMap<String, Integer> mTemplateViewTypes;
    /**
     * Template key to the source cell registered by addChild; onCreateViewHolder copies from these
     * and getSourceTemplate resolves data positions against them.
     */
    private Map<String, WXGridCell> mTemplateSources;
    /**
     * Per template key pool of ready cells; onCreateViewHolder polls one before copying, and
     * AsyncCellLoadTask receives this list and the key when a preload starts.
     */
    private ConcurrentHashMap<String, TemplateCache> mTemplatesCache;
    private ScrollStartEndHelper mScrollStartEndHelper;
    private Handler mHandler;
    /**
     * One render context shared by every doRenderTemplate call; it is cleared at the start of each
     * render, so its stack and map hold only the current position's scope.
     */
    private CellRenderContext cellRenderContext;

    private WXGridCell defaultTemplateCell;
    private KeyInterceptor.OnKeyListener mKeyListener;
    /**
     * Owns listData and the per-position CellRenderState (item id, dirty flag, position) used by
     * binding and item ids.
     */
    private CellDataManager cellDataManager;
    /**
     * 1 means vertical: showScrollbar, calcContentOffset and getScrollEvent treat 1 as the
     * vertical axis, and notifyAppearStateChange treats 0 as horizontal.
     */
    private int orientation = 1;

    /**
     * Assigned only here, so isScrollable() reports true for every instance.
     */
    private boolean isScrollable = true;

    private KeyInterceptor.OnUnhandledKeyListener mUnhandledKeyListener;
    /**
     * Minimum change, in pixels, between reported scroll values before another scroll event fires;
     * setOffsetAccuracy replaces it with a converted value.
     */
    private int mOffsetAccuracy = 10;

    /**
     * (-1,-1) marks that no scroll event has been reported yet, which makes shouldReport accept
     * the first value unconditionally.
     */
    private Point mLastReport = new Point(-1,-1);
    /**
     * Guards addEvent so the extra scroll listener is attached once, however many scroll-type
     * events are added.
     */
    private boolean mHasAddScrollEvent = false;
    /**
     * Name under which the whole data array is put in each render scope.
     */
    private String listDataKey = "listData";
    /**
     * Name for the current item in the render scope; while null or empty the item itself is pushed
     * on the stack instead.
     */
    private String listDataItemKey = null;
    private String listDataIndexKey = null;
    /**
     * Field of each data item that names its template; set from the "switch" attribute and also by
     * the "case" and "switch" properties.
     */
    private String listDataTemplateKey = "case";
    /**
     * Returned by getTemplateCacheSize; nothing in this class changes it.
     */
    private int templateCacheSize = 2;
    /**
     * Key used for the default template cell when it has no "case" attribute of its own, and for
     * data items that name no template.
     */
    private String defaultTemplateKey = "@default_template_cell";


    /**
     * View type to the AppearanceHelpers registered for children of that template, matched by
     * component ref.
     */
    private ArrayMap<Integer, List<AppearanceHelper>> mAppearHelpers = new ArrayMap<>();
    /**
     * Adapter position to child ref to child host-view hash code to the "disappear" binding
     * arguments captured when that child appeared; used to fire disappear once the position leaves
     * the visible range.
     */
    private ArrayMap<Integer, Map<String, Map<Integer, List<Object>>>> mDisAppearWatchList = new ArrayMap<>();

    /**
     * 是否激活此状态
     */
    private boolean mActivateState = false;

    /**
     * List size when loadmore last fired; onLoadMore fires again only after the size differs or a
     * reset forces it.
     */
    private int mListCellCount = 0;


    public WXGridTemplateList(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        cellRenderContext = new CellRenderContext();
        mHandler = new Handler(Looper.getMainLooper(),this);
        // The handler and render context are created first; initGridTemplateList may post the
        // child-building task that later reaches addChild.
        initGridTemplateList(instance, dom, parent);
    }

    /**
     * Reads the grid attributes, creates the template registries and data manager, picks up
     * initial listData, and schedules creation of the child cell components.
     */
    private void initGridTemplateList(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        if (dom != null && dom instanceof WXGridListDomObject) {
            mDomObject = (WXGridListDomObject) dom;
            // Cell widths are precomputed before updateRecyclerAttr copies the column count, gap
            // and width from the DOM.
            mDomObject.preCalculateCellWidth();
            updateRecyclerAttr();
        }
        mTemplateViewTypes = new ArrayMap<>();
        // Registers the placeholder key first so it always occupies view type 0 and getItemCount
        // can tell "no real template" by size <= 1.
        mTemplateViewTypes.put(EMPTY_HOLDER_TEMPLATE_KEY, 0);
        mTemplateSources = new HashMap<>();
        mTemplatesCache = new ConcurrentHashMap<>();

        orientation = mDomObject.getOrientation();
        // "switch" names the data field holding each item's template key; "alias" and "index" name
        // the item and its position in the render scope.
        listDataTemplateKey = WXUtils.getString(getDomObject().getAttrs().get("switch"),"case");
        listDataItemKey = WXUtils.getString(getDomObject().getAttrs().get("alias"),listDataItemKey);
        listDataIndexKey = WXUtils.getString(getDomObject().getAttrs().get("index"),listDataIndexKey);

        cellDataManager = new CellDataManager(this);
        // Only a non-empty JSONArray is taken as initial data; otherwise listData stays as
        // CellDataManager created it.
        if (getDomObject().getAttrs().get("listData") instanceof JSONArray) {
            JSONArray array = (JSONArray) getDomObject().getAttrs().get("listData");
            if (array.size() > 0) {
                cellDataManager.listData = array;
            }
        }

        // Child components are built on the DOM thread by a posted task; each addChild call there
        // registers one template and asks the adapter to refresh.
        if (mDomObject != null && mDomObject.getCellList() != null && mDomObject.getCellList().size() > 0) {
            Runnable buildRunnable = new Runnable() {
                @Override
                public void run() {
                    // The task may run after the component is destroyed, in which case nothing is
                    // built.
                    if (isDestoryed()) {
                        return;
                    }
                    if (mDomObject != null && mDomObject.getCellList() != null) {

                        for (int i = 0; i < mDomObject.getCellList().size(); i++) {
                            WXComponent component = ComponentUtils.buildTree(mDomObject.getCellList().get(i), WXGridTemplateList.this);
                            WXGridTemplateList.this.addChild(component);
                        }
                    }
                }
            };
            WXSDKManager.getInstance().getWXDomManager().post(buildRunnable);
        }
    }


    /**
     * Copies layout values from the DOM object; padding index 0 is used as left and index 2 as
     * right.
     */
    private void updateRecyclerAttr() {
        this.mColumnCount = mDomObject.getColumnCount();
        this.mColumnGap = mDomObject.getColumnGap();
        this.mColumnWidth = mDomObject.getColumnWidth();
        this.mPaddingLeft = mDomObject.getPadding().get(0);
        this.mPaddingRight = mDomObject.getPadding().get(2);
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    protected void onHostViewInitialized(WXGridView host) {
        // Listeners set from JS before the host view existed are attached here, since
        // setKeyListener and setUnhandledKeyListener only reach an existing host view.
        super.onHostViewInitialized(host);
        host.setUnhandledKeyListener(mUnhandledKeyListener);
        host.setKeyListener(mKeyListener);
        Object focusObj = getDomObject().getAttrs().get("focus");
        // Focus is requested only when the "focus" attribute is present and reads as true.
        boolean needFocus = focusObj == null ? false : WXUtils.getBoolean(getDomObject().getAttrs().get("focus"), false);
        if(needFocus){
            host.requestFocus();
        }
        // When true, selection changes post MSG_SELECTION_CHANGED so handleMessage can update item
        // activation.
        mActivateState = WXUtils.getBoolean(getDomObject().getAttrs().get("activateState"),false);
    }

    @Override
    protected MeasureOutput measure(int width, int height) {
        // 高度超过屏幕与实例高度中较小者时，限制为实例高度减去当前坐标
        int screenHeight =
            WXViewUtils.getScreenHeight(getContext());
        // The limit is the smaller of screen and instance height. Example: screen 1080, instance
        // 720, requested 900 at absolute y 100 gives 900 > 720, so the height becomes 720 - 100 =
        // 620.
        int instanceHeight = WXViewUtils.getWeexHeight(getInstanceId());
        if (instanceHeight < screenHeight) {
            screenHeight = instanceHeight;
        }
        height = height > screenHeight ? (instanceHeight - getAbsoluteY()) : height;
        // The column gap is added to the measured width.
        return super.measure((int) (width + mColumnGap), height);
    }



    /**
     * Builds and configures the grid host view from attributes: adapter, spacing, focus strategy,
     * scroll, selection and first-layout listeners, and the list refresh runnable.
     */
    @Override
    protected WXGridView initComponentHostView(@NonNull Context context) {
        int orientation = getOrientation();
        WXGridView recyclerView = new WXGridView(context,orientation);
        // Item alignment is computed against the child view with this id inside each item.
        recyclerView.setItemAlignmentViewId(R.id.wx_grid_child_view_id);
        recyclerView.setFocusOutAllowed(WXUtils.getBoolean(getDomObject().getAttrs().get("focusOutFront"),false),WXUtils.getBoolean(getDomObject().getAttrs().get("focusOutEnd"),false));
        String transform = (String) getDomObject().getAttrs().get("transform");
        if(transform != null) {
            recyclerView.addItemDecoration(RecyclerTransform.parseTransforms(orientation,transform));
        }
        // Item animations are off unless disableItemAnimator is set to false.
        boolean disableItemAnimator = WXUtils.getBoolean(getDomObject().getAttrs().get("disableItemAnimator"), true);
        if (disableItemAnimator) {
            recyclerView.setItemAnimator(null);
        }
        if (mColumnCount > 0) {
            recyclerView.setNumRows(mColumnCount);
        }
        RecyclerViewBaseAdapter adapter = new RecyclerViewBaseAdapter(this);
        // Stable ids make the adapter rely on getItemId, which caches an id per position in
        // CellRenderState.
        adapter.setHasStableIds(true);
        recyclerView.setRecyclerViewBaseAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Existing scroll listeners are cleared before this component adds its own.
        recyclerView.clearOnScrollListeners();

        // gridGap is converted with the instance viewport width; a value that does not parse
        // leaves the view's item margin untouched.
        try {
            float widthDes = WXUtils.getFloatByViewport(getDomObject().getStyles().get("gridGap"),getInstance().getInstanceViewPortWidth());
            recyclerView.setItemMargin((int) widthDes);
        } catch (NumberFormatException e) {
        }
        // "item" maps to strategy 1, "page" to 2, and any other value, including the default
        // "aligned", to 0.
        String focusScrollStrategy = WXUtils.getString(getDomObject().getAttrs().get("focusScrollStrategy"), "aligned");
        if ("item".equals(focusScrollStrategy)) {
            recyclerView.setFocusScrollStrategy(1);
        } else if ("page".equals(focusScrollStrategy)){
            recyclerView.setFocusScrollStrategy(2);
        }else {
            recyclerView.setFocusScrollStrategy(0);
        }

        // setHasFixedSize is called only when the attribute exists.
        Object hasFixedSizeObj = getDomObject().getAttrs().get(NAME_HAS_FIXED_SIZE);
        if (hasFixedSizeObj != null) {
            boolean hasFixedSize = WXUtils.getBoolean(getDomObject().getAttrs().get(NAME_HAS_FIXED_SIZE), false);
            recyclerView.setHasFixedSize(hasFixedSize);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, the adapter position of the last child view is passed to onLoadMore;
                // failures while reading it are ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 在滚动停止后，根据最后一个可见项的位置判断是否需要加载更多
                    if (getHostView() != null && getHostView().getChildCount() > 0) {
                        try {
                            View parentView = getHostView().getChildAt(getHostView().getChildCount() - 1);
                            RecyclerView.ViewHolder viewHolder = getHostView().getChildViewHolder(parentView);
                            int pos = viewHolder.getAdapterPosition();
                            onLoadMore(pos);
                        } catch (Throwable e) {
                        }

                    }
                }

                try {
                    // scrollstatechange carries the new state, the selected position and the first
                    // and last visible adapter positions; any failure, such as no children, drops
                    // the event.
                    if (getDomObject().getEvents().contains("scrollstatechange")) {
                        Map<String, Object> args = new HashMap<>(1);
                        args.put("state", newState);
                        args.put("position", getHostView().getSelectedPosition());
                        int firstPos = getHostView().getChildViewHolder(getHostView().getChildAt(0)).getAdapterPosition();
                        int lastPos = getHostView().getChildViewHolder(getHostView().getChildAt(getHostView().getChildCount() - 1)).getAdapterPosition();
                                args.put("firstVisiblePosition",firstPos);
                        args.put("lastVisiblePosition", lastPos);
                        fireEvent("scrollstatechange", args);
                    }
                } catch (Throwable e) {

                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Delegates to the private onScrolled, which drives appear and disappear checks.
                WXGridTemplateList.this.onScrolled(dx, dy);
            }
        });

        recyclerView.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Selection changes are coalesced: removing pending messages before sending leaves
                // one activation update per burst.
                if(mActivateState){
                    mHandler.removeMessages(MSG_SELECTION_CHANGED);
                    mHandler.sendEmptyMessage(MSG_SELECTION_CHANGED);
                }
                if (getDomObject().getEvents().contains("selectionchange")) {
                    Map<String, Object> args = new HashMap<>(1);
                    args.put("position", position);
                    fireEvent("selectionchange", args);
                }
            }
        });

        // Runs once after the first global layout to evaluate appear state of the initial items,
        // then unregisters itself.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                WXGridView view = getHostView();
                if (view != null) {
                    onScrolled(0, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removal uses the newer API from level 16 and the older name below it.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        // Posted by notifyUpdateList; refreshes the whole adapter when the host view and adapter
        // exist.
        listUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (getHostView() != null && getHostView().getRecyclerViewBaseAdapter() != null) {
                    getHostView().getRecyclerViewBaseAdapter().notifyDataSetChanged();
                }
            }
        };
        // Only positions above 0 are applied; 0 is the view's starting selection.
        int selectedPosition = WXUtils.getInt(getDomObject().getAttrs().get("selectedPosition"));
        if(selectedPosition > 0){
            recyclerView.setSelectedPosition(selectedPosition);
        }
        return recyclerView;
    }

    /**
     * Reads the adapter positions of the first and last child views and passes them with the
     * scroll delta to notifyAppearStateChange; any exception, for example with no children, skips
     * the check.
     */
    private void onScrolled(int dx, int dy){
        try {
            int firstPos = getHostView().getChildViewHolder(getHostView().getChildAt(0)).getAdapterPosition();
            int lastPos = getHostView().getChildViewHolder(getHostView().getChildAt(getHostView().getChildCount() - 1)).getAdapterPosition();
            notifyAppearStateChange(firstPos, lastPos, dx, dy);
        } catch (Throwable e) {
        }
    }

    /**
     * Marks the selected item activated and makes every other item follow the grid's own activated
     * state. Always returns true, so every message reaching this callback counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == MSG_SELECTION_CHANGED) {
            WXGridView parent = getHostView();
            int position = parent.getSelectedPosition();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
                if(viewHolder.getAdapterPosition() != position){
                    viewHolder.itemView.setActivated(parent.isActivated());
                }else{
                    viewHolder.itemView.setActivated(true);
                }
            }
        }
        return true;
    }

    /**
     * Fires loadmore when few enough items remain after the last visible one; a loadMoreOffset
     * that does not parse is logged and skipped.
     */
    private void onLoadMore(int lastPos) {
        try {
            String loadMoreOffset = getDomObject().getAttrs().getLoadMoreOffset();
            // Fires when the remaining row count is at most the offset. Example: 50 rows, last
            // visible position 48, offset 2 gives 1 <= 2, so it fires. An empty offset counts as
            // 0.
            float offset = Integer.parseInt(TextUtils.isEmpty(loadMoreOffset) ? "0" : loadMoreOffset);
            // A null data list never fires loadmore.
            if (cellDataManager.listData != null && cellDataManager.listData.size() - 1 - lastPos <= offset) {
                //数据条数变化后或被强制时才回调，保证同一批数据只回调一次
                if (mListCellCount != cellDataManager.listData.size() || mForceLoadmoreNextTime) {
                    // Recording the size and clearing the force flag means a second idle at the
                    // same list size does not fire again. Example: 50 items fire once; after
                    // appending 20, the size 70 differs and it can fire again.
                    fireEvent("loadmore");
                    mListCellCount = cellDataManager.listData.size();
                    mForceLoadmoreNextTime = false;
                }
            }
        } catch (Exception e) {
            WXLogUtils.d("WXRecyclerTemplateList onLoadMore : ", e);
        }
    }

    /**
     * The data is replaced only when a different object is passed, compared by reference, and only
     * when it is a JSONArray; anything else is ignored.
     */
    @JSMethod
    public void setListData(Object listData) {
        boolean listChanged = cellDataManager.listData != listData;
        if (listData instanceof JSONArray && listChanged) {
            cellDataManager.setListData((JSONArray) listData);
            notifyUpdateList();
        }
    }

    /**
     * Appends items and reports only the inserted range. Example: 10 existing items plus 5 new
     * ones notify insertion at 10 with count 5.
     */
    @JSMethod
    public void appendData(JSONArray listData) {
        if (listData == null || listData.size() == 0) return;
        if (cellDataManager.listData == null) cellDataManager.listData = new JSONArray();
        // Starting position is the old size, read before addAll.
        int startPosition = cellDataManager.listData.size();
        if (startPosition < 0) {
            startPosition = 0;
        }
        if (listData instanceof JSONArray) {
            cellDataManager.listData.addAll(listData);
        }
        //通知新插入的数据范围
        getHostView().getRecyclerViewBaseAdapter().notifyItemRangeInserted(startPosition, listData.size());
    }


    /**
     * position may equal the current size, which appends. The adapter gets a full refresh when the
     * data manager reports success and a single-item insert notification otherwise.
     */
    @JSMethod
    public void insertData(int position, Object data) {
        if (data == null || cellDataManager.listData == null || position > cellDataManager.listData.size()) return;
        boolean success = cellDataManager.insertData(position, data);
        if(success) {
            notifyUpdateList();
        } else {
            getHostView().getRecyclerViewBaseAdapter().notifyItemInserted(position);
        }
    }

    @JSMethod
    public void appendRange(int position, JSONArray data) {
        insertRange(position, data);
    }

    /**
     * Same bounds as insertData; an empty range is ignored. A successful insert triggers a full
     * refresh, otherwise a ranged insert notification.
     */
    @JSMethod
    public void insertRange(int position, JSONArray data) {
        if (data == null || data.size() == 0 || cellDataManager.listData == null || position > cellDataManager.listData.size())
            return;

        boolean success = cellDataManager.insertRange(position, data);

        if(success) {
            notifyUpdateList();
        } else {
            getHostView().getRecyclerViewBaseAdapter().notifyItemRangeInserted(position, data.size());
        }
    }

    /**
     * position must be an existing index. A successful update notifies just that item with the
     * data as payload; otherwise the whole list is refreshed.
     */
    @JSMethod
    public void updateData(int position, Object data) {
        if (data == null || cellDataManager.listData == null || position >= cellDataManager.listData.size()) return;
        boolean success = cellDataManager.updateData(data, position);
        if(success) {
            getHostView().getRecyclerViewBaseAdapter().notifyItemChanged(position,data);
        } else {
            notifyUpdateList();
        }
    }

    @JSMethod
    public void removeData(int position, int size) {
        if (cellDataManager.listData == null || position >= cellDataManager.listData.size()) return;
        // A size of 0 or less removes one item.
        if (size <= 0) size = 1;
        int removeCount = 0;
        // Each removal shifts later items down, so the same position is removed repeatedly.
        // Example: 5 items, position 3, size 4 removes only the items at 3 and 4, since the list
        // then ends.
        while (size > 0 && position < cellDataManager.listData.size()) {
            cellDataManager.removeData(position);
            size--;
            removeCount++;
        }

        // A single full refresh follows all removals.
        if(removeCount > 0) notifyUpdateList();
    }

    /**
     * Forces the next qualifying idle to fire loadmore even when the list size has not changed.
     */
    @JSMethod
    public void resetLoadmore() {
        mForceLoadmoreNextTime = true;
        mListCellCount = 0;
    }



    /**
     * Sticky positioning is not supported by this list, so binding and unbinding do nothing.
     */
    @Override
    public void bindStickStyle(WXComponent dom) {
    }

    @Override
    public void unbindStickStyle(WXComponent dom) {
    }

    /**
     * Walks up the parent chain until a WXGridCell is found; returns null when the component sits
     * under no cell.
     */
    @Nullable
    private WXGridCell findCell(WXComponent dom) {
        WXGridCell cell = null;
        if (dom instanceof WXGridCell) {
            cell = (WXGridCell) dom;
        } else if (dom != null && dom.getParent() != null) {
            cell = findCell(dom.getParent());
        }
        return cell;
    }



    /**
     * Records that the component with this ref, inside a given template, wants appear or disappear
     * callbacks. Helpers are grouped by the template's view type, so one helper covers that ref in
     * every item rendered from the same template.
     */
    private void setAppearanceWatch(WXComponent component, int eventtype, boolean add) {
        // Requires data and a ref, because helpers are matched against rendered children by ref.
        if (cellDataManager.listData == null || mAppearHelpers == null || TextUtils.isEmpty(component.getRef())) {
            return;
        }
        WXGridCell cell = findCell(component);
        int itemViewType = getCellTemplateItemType(cell);
        // Components outside any registered template cell are not tracked.
        if (itemViewType < 0) {
            return;
        }
        List<AppearanceHelper> appearanceHelperList = mAppearHelpers.get(itemViewType);
        if (appearanceHelperList == null) {
            appearanceHelperList = new ArrayList<>();
            mAppearHelpers.put(itemViewType, appearanceHelperList);
        }

        // An existing helper for the same ref is updated rather than duplicated.
        AppearanceHelper helper = null;
        for (AppearanceHelper h : appearanceHelperList) {
            if (component.getRef().equals(h.getAwareChild().getRef())) {
                helper = h;
                break;
            }
        }
        if (helper != null) {
            helper.setWatchEvent(eventtype, add);
        } else {
            helper = new AppearanceHelper(component, itemViewType);
            helper.setWatchEvent(eventtype, add);
            appearanceHelperList.add(helper);
        }
    }

    @Override
    public void bindAppearEvent(WXComponent component) {
        setAppearanceWatch(component, AppearanceHelper.APPEAR, true);
    }

    @Override
    public void bindDisappearEvent(WXComponent component) {
        setAppearanceWatch(component, AppearanceHelper.DISAPPEAR, true);
    }

    @Override
    public void unbindAppearEvent(WXComponent component) {
        setAppearanceWatch(component, AppearanceHelper.APPEAR, false);
    }

    @Override
    public void unbindDisappearEvent(WXComponent component) {
        setAppearanceWatch(component, AppearanceHelper.DISAPPEAR, false);
    }

    /**
     * Scrolls to cellIndex, or, when typeIndex is given, to the item that is the (typeIndex+1)-th
     * use of the component's template.
     */
    @Override
    public void scrollTo(WXComponent component, Map<String, Object> options) {
        int position = -1;
        boolean smooth = true;
        int typeIndex = -1;
        if (options != null) {
            smooth = WXUtils.getBoolean(options.get("animated"), true);
            position = WXUtils.getNumberInt(options.get("cellIndex"), -1);
            typeIndex = WXUtils.getNumberInt(options.get("typeIndex"), -1);
        }

        int scrollPosition = position;
        WXGridCell cell = findCell(component);
        // Example: items using templates A, B, A, A and a component in A with typeIndex 1 reach
        // count 2 at index 2, so the scroll goes to 2.
        if (typeIndex >= 0 && cell != null && cellDataManager.listData != null && component.getRef() != null) {
            int count = 0;
            for (int i = 0; i < cellDataManager.listData.size(); i++) {
                WXGridCell sourceCell = getSourceTemplate(i);
                if (sourceCell == null) {
                    continue;
                }
                if (cell.getRef().equals(sourceCell.getRef())) {
                    count++;
                }

                if (count > typeIndex) {
                    scrollPosition = i;
                    break;
                }
            }
            // When no match is found and no cellIndex was given, the scroll goes to the last item.
            if (scrollPosition < 0) {
                scrollPosition = cellDataManager.listData.size() - 1;//set it to last
            }
        }
        WXGridView hostView = getHostView();
        // Ongoing scrolling is stopped before the selection moves; a negative position does
        // nothing.
        if (hostView != null && scrollPosition >= 0) {
            hostView.stopScroll();
            if (smooth) {
                hostView.setSelectedPositionSmooth(scrollPosition);
            } else {
                hostView.setSelectedPosition(scrollPosition);
            }
        }
    }

    @Override
    public int getScrollY() {
        WXGridView hostView = getHostView();

        return hostView == null ? 0 : hostView.getScrollY();
    }

    @Override
    public int getScrollX() {
        WXGridView hostView = getHostView();
        return hostView == null ? 0 : hostView.getScrollX();
    }

    @Override
    public boolean isScrollable() {
        return isScrollable;
    }

    /**
     * Index -1 lets the two-argument version apply its default placement.
     */
    @Override
    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    @Override
    protected int getChildrenLayoutTopOffset() {
        return 0;
    }

    /**
     * Non-cell children go to the normal container path; cell children become templates instead
     * and are not added as views here. With "switch" present the first cell becomes the default
     * template; without it a cell with a "default" attribute replaces the default, otherwise the
     * first cell holds it. A default cell lacking "case" is given defaultTemplateKey. Non-default
     * cells without "case" are not registered.
     */
    @Override
    public void addChild(WXComponent child, int index) {
        if (!(child instanceof WXGridCell)) {
            super.addChild(child, index);
        }
        if (child instanceof WXGridCell) {
            if (child.getDomObject() != null && child.getDomObject().getAttrs() != null) {
                String cellKey = WXUtils.getString(child.getDomObject().getAttrs().get("case"), null);
                if(getDomObject().getAttrs().containsKey("switch")) {
                    // list payload
                    if (defaultTemplateCell == null) {
                        // A default cell that has its own "case" makes that value the default key.
                        defaultTemplateCell = (WXGridCell) child;
                        if (!TextUtils.isEmpty(cellKey)) {
                            defaultTemplateKey = cellKey;
                        } else {
                            cellKey = defaultTemplateKey;
                            child.getDomObject().getAttrs().put("case", cellKey);
                        }
                    }
                } else {
                    // list static
                    if (defaultTemplateCell == null || child.getDomObject().getAttrs().containsKey("default")) {
                        // In static mode a later cell marked "default" replaces the earlier
                        // default.
                        defaultTemplateCell = (WXGridCell) child;
                        if (!TextUtils.isEmpty(cellKey)) {
                            defaultTemplateKey = cellKey;
                        } else {
                            cellKey = defaultTemplateKey;
                            child.getDomObject().getAttrs().put("case", cellKey);
                        }
                    }
                }

                if (cellKey != null) {

                    // Gives the cell's DOM object a reference to this list's DOM object.
                    if(child.getDomObject() instanceof WXGridCellDomObject && getDomObject() instanceof WXGridListDomObject){
                        ((WXGridCellDomObject)child.getDomObject()).setRecyclerDomObject((WXGridListDomObject) getDomObject());
                    }

                    // A repeated key replaces the source cell but keeps its view type, since a
                    // type is added only for new keys.
                    mTemplateSources.put(cellKey, (WXGridCell) child);
                    //将静态数据，填充满child数据信息
                    renderTemplateCellWithData((WXGridCell) child);
                    if (mTemplateViewTypes.get(cellKey) == null) {
                        mTemplateViewTypes.put(cellKey, mTemplateViewTypes.size());
                    }
                }
            }
            // Each registered cell refreshes the adapter, because getItemCount stays 0 until a
            // real template exists.
            notifyUpdateList();

        }
    }

    /**
     * Item views come from the adapter, so child views are not attached directly.
     */
    @Override
    public void addSubView(View child, int index) {
    }

    @Override
    public void createChildViewAt(int index) {
        //ignore
    }

    @Override
    public void remove(WXComponent child, boolean destroy) {
        super.remove(child, destroy);

    }



    /**
     * Handles list-specific properties; unknown keys, except canRequestFocus, fall through to the
     * superclass.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "listData":
                setListData(param);
                return true;
            case "alias":
                listDataItemKey = WXUtils.getString(param, listDataItemKey);
                return true;
            case "index":
                listDataIndexKey = WXUtils.getString(param, listDataIndexKey);
                return true;
            // Accepted without storing; onLoadMore reads the offset from the attributes each time.
            case "loadmoreoffset":
                return true;
            case "case":
            case "switch":
                // Both names update the data field used to pick templates; an unreadable value
                // resets it to "case".
                listDataTemplateKey = WXUtils.getString(param, "case");
                return true;
            case "showScrollbar":
                // A value that is not a boolean leaves the scrollbar unchanged.
                Boolean result = WXUtils.getBoolean(param, null);
                if (result != null) {
                    setShowScrollbar(result);
                }
                return true;
            case NAME_ITEM_VIEW_CACHE_SIZE:
                return true;
            case NAME_HAS_FIXED_SIZE:
                return true;
            case "offsetAccuracy":
                int offsetAccuracy = WXUtils.getInteger(param, 10);
                setOffsetAccuracy(offsetAccuracy);
                return true;
            default:
                // This key goes to the host view directly, so it requires the host view to exist.
                if ("canRequestFocus".equals(key)) {
                    getHostView().setCanRequestFocus(WXUtils.getBoolean(param,true));
                    return true;
                }
                return super.setProperty(key, param);

        }
    }

    @WXComponentProp(name = "offsetAccuracy")
    public void setOffsetAccuracy(int offsetAccuracy) {
        // The value is given in viewport units and stored in real pixels for shouldReport.
        this.mOffsetAccuracy = (int) WXViewUtils.getRealPxByWidth(offsetAccuracy, getInstance().getInstanceViewPortWidth());
    }

    /**
     * The argument is not used; the column values are reloaded from the DOM object when its column
     * width differs from the cached one.
     */
    @WXComponentProp(name = "columnWidth")
    public void setColumnWidth(int mColumnWidth) {
        if (mDomObject.getColumnWidth() != this.mColumnWidth) {
            updateRecyclerAttr();
        }
    }

    /**
     * Orientation 1 toggles the vertical scrollbar, anything else the horizontal one.
     */
    @WXComponentProp(name = "showScrollbar")
    public void setShowScrollbar(boolean result) {
        if (getHostView() != null) {
            if (getOrientation() == 1) {
                getHostView().setVerticalScrollBarEnabled(result);
            } else {
                getHostView().setHorizontalScrollBarEnabled(result);
            }
        }
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // Scroll listening is attached lazily: only for scroll-type events, only when the host
        // view exists, and only once.
        if (ScrollStartEndHelper.isScrollEvent(type) && getHostView() != null && !mHasAddScrollEvent) {
            mHasAddScrollEvent = true;
            getHostView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                private boolean mFirstEvent = true;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Scroll handling runs only when the layout manager can scroll in some
                    // direction.
                    if (layoutManager.canScrollVertically() || layoutManager.canScrollHorizontally()) {
                        getScrollStartEndHelper().onScrolled(dx, dy);
                        if (getDomObject().getEvents().contains("scroll")) {
                            // The first scroll callback is skipped; later ones pass through
                            // shouldReport before firing.
                            if (mFirstEvent) {
                                mFirstEvent = false;
                            } else if (shouldReport(dx, dy)) {
                                fireScrollEvent(recyclerView, dx, dy);
                            }
                        }
                    }
                }
            });
        }
    }

    private void fireScrollEvent(RecyclerView recyclerView, int dx, int dy) {
        fireEvent("scroll", getScrollEvent(recyclerView, dx, dy));
    }

    /**
     * 坐标系不变，返回最原始的数值
     */
    public Map<String, Object> getScrollEvent(RecyclerView recyclerView, int dx, int dy) {
        // calcContentOffset returns a non-positive offset, which is negated here and negated again
        // when converted. Example: offset -300 px gives scrollY 300, and contentOffset.y is minus
        // 300 converted to web pixels.
        int scrollX = 0, scrollY = 0;
        if (getOrientation() == 1) {
            scrollY = calcContentOffset(recyclerView);
            scrollY = -scrollY;
        } else {
            scrollX = calcContentOffset(recyclerView);
            scrollX = -scrollX;
        }

        Map<String, Object> scrollEvent = new HashMap<>(2);
        Map<String, Object> contentOffset = new HashMap<>(2);
        contentOffset.put("x", -WXViewUtils.getWebPxByWidth(scrollX, getInstance().getInstanceViewPortWidth()));
        contentOffset.put("y", -WXViewUtils.getWebPxByWidth(scrollY, getInstance().getInstanceViewPortWidth()));

        scrollEvent.put("contentOffset", contentOffset);
        return scrollEvent;
    }

    /**
     * 判断是否有效滑动，在双方向滑动列表适用
     *
     * @param scrollX X轴实时偏移
     * @param scrollY Y轴实时偏移
     * @return 是否回调
     */
    private boolean shouldReport(int scrollX, int scrollY) {
        // Compares the values passed in, which the scroll listener supplies as per-callback dx and
        // dy, with those last reported. Example: accuracy 10, last (0,4), new (0,15) gives |4-15|
        // = 11 >= 10, so it reports and stores (0,15).
        boolean should = false;
        //初始化，滑动回调不受影响
        if (mLastReport.x == -1 && mLastReport.y == -1) {
            mLastReport.x = scrollX;
            mLastReport.y = scrollY;
            should = true;
        } else {
            int judgeX = Math.abs(mLastReport.x - scrollX);
            int judgeY = Math.abs(mLastReport.y - scrollY);
            if (judgeX >= mOffsetAccuracy || judgeY >= mOffsetAccuracy) {
                mLastReport.x = scrollX;
                mLastReport.y = scrollY;
                should = true;
            }
        }

        return should;
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View coverView, int width, int height, int left, int right, int top, int bottom) {
        // Existing params keep only horizontal margins, with top and bottom set to 0; a view
        // without params gets fresh RecyclerView params of the given size.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
            lp.setMargins(left, 0, right, 0);
        }
        return lp;
    }


    @Override
    public void destroy() {
        // The pending refresh is removed and the adapter detached before data and registries are
        // cleared.
        if (getHostView() != null) {
            getHostView().removeCallbacks(this.listUpdateRunnable);
            getHostView().setAdapter(null);
        }

        if (cellDataManager.listData != null) {
            cellDataManager.setListData(null);
        }

        if (mTemplateViewTypes != null) {
            mTemplateViewTypes.clear();
        }

        if (mTemplateSources != null) {
            mTemplateSources.clear();
        }

        if (mAppearHelpers != null) {
            mAppearHelpers.clear();
        }

        if (mDisAppearWatchList != null) {
            mDisAppearWatchList.clear();
        }
        // Key listeners are released here as well; setKeyListener and setUnhandledKeyListener do
        // the same when replacing them.
        if(mKeyListener != null){
            mKeyListener.destroy();
        }
        if(mUnhandledKeyListener != null){
            mUnhandledKeyListener.destroy();
        }
        super.destroy();

    }


    /**
     * Nothing to undo when a holder is recycled; its cell keeps its last render data for the next
     * bind.
     */
    @Override
    public void onViewRecycled(TemplateViewHolder viewholder) {
    }


    /**
     * Binds a holder by rendering its template cell against the item data and laying it out.
     * Holders without a template cell, such as placeholders, are skipped.
     */
    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        if (holder == null) return;
        WXGridCell temp = holder.getTemplate();
        if (temp == null) {
            return;
        }
        holder.setHolderPosition(position);
        Object data = cellDataManager.listData.get(position);
        CellRenderState renderState = cellDataManager.getRenderState(position);
        // Rendering is skipped when the cell already shows this same data object and the position
        // is not marked dirty.
        if (temp.getRenderData() == data && (renderState == null || !renderState.isDirty())) {
            return;
        }
        // The components produced by the render pass are initialised before the render data is
        // recorded.
        List<WXComponent> renderComponents = doRenderTemplate(temp, position);
        Statements.doInitCompontent(renderComponents);
        temp.setRenderData(data);
        // Layout is done asynchronously for the holder.
        Layouts.doLayoutAsync(holder, true);
    }

    /**
     * Creates a holder for a view type by mapping the type back to its template key. Order of
     * supply: a cached cell, then the source cell itself the first time, then a fresh copy of the
     * source.
     */
    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String cellKey = mTemplateViewTypes.keyAt(viewType);
        WXGridCell templateSource = mTemplateSources.get(cellKey);

        // With no source cell for the key, such as the placeholder type, an empty zero-size view
        // is returned.
        if (templateSource == null) {//没有数据源，理论上数据越界，这是最后兜底。
            FrameLayout layout = new FrameLayout(getContext());
            layout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            return new TemplateViewHolder(layout, viewType);
        }
        // Taking a cell from the cache may also start a preload for this key.
        WXGridCell cell = getCellTemplateFromCache(cellKey);
        if (cell == null && !templateSource.isSourceUsed()) {
            //缓存中没有时，首次直接使用模板源本身
            templateSource.setSourceUsed(true);
            // The source cell serves one holder directly; it is rendered with its first matching
            // data item if still unrendered.
            cell = templateSource;
            renderTemplateCellWithData(cell);
        }
        if (cell == null) {
            cell = (WXGridCell) copyComponentFromSourceCell(templateSource);
        }
        // Lazy cells have their views created before being handed to a holder.
        if (cell.isLazy()) {
            doCreateCellViewBindData(cell, cellKey, false);
        }
        return new TemplateViewHolder(cell, viewType);
    }

    /**
     * Copies a template cell tree after making sure the source has been rendered, so the copy
     * carries the source's render data.
     */
    public WXComponent copyComponentFromSourceCell(WXGridCell templateSource) {

        //先用数据渲染模板源，再复制一份
        renderTemplateCellWithData(templateSource);


        // Statements.copyComponentTree produces the copy, which gets the list DOM reference and
        // the source's render data.
        WXGridCell cStart = (WXGridCell) Statements.copyComponentTree(templateSource);

        if(cStart.getDomObject() instanceof WXGridCellDomObject && getDomObject() instanceof WXGridListDomObject){
            ((WXGridCellDomObject)cStart.getDomObject()).setRecyclerDomObject((WXGridListDomObject) getDomObject());
        }
        cStart.setRenderData(templateSource.getRenderData());
        return cStart;
    }

    /**
     * Renders a template once with the first data item whose template is this cell, then lays it
     * out and records the data. Does nothing if the cell already has render data or there is no
     * data.
     */
    private void renderTemplateCellWithData(WXGridCell templateCell) {
        synchronized (this) {
            if (templateCell.getRenderData() != null || cellDataManager.listData == null || cellDataManager.listData.size() <= 0) {
                return;
            }
            synchronized (this) {
                if (templateCell.getRenderData() != null) {
                    return;
                }
                // Scans items in order; a template that no item selects is left unrendered.
                for (int i = 0; i < cellDataManager.listData.size(); i++) {
                    WXGridCell sourceHolderCell = getSourceTemplate(i);

                    if (templateCell == sourceHolderCell) {
                        //用第一条匹配该模板的数据渲染模板
                        Object data = cellDataManager.listData.get(i);
                        doRenderTemplate(templateCell, i);
                        CSSLayoutContext layoutContext = new CSSLayoutContext();
                        // Layout uses a fresh CSSLayoutContext for this one cell.
                        Layouts.doSafeLayout(templateCell, layoutContext);
                        templateCell.setRenderData(data);
                        break;
                    }
                }
            }
        }
    }


    /**
     * View type is the key's index in mTemplateViewTypes; unknown keys map to the placeholder's
     * index.
     */
    @Override
    public int getItemViewType(int position) {
        String cellKey = getTemplateKey(position);
        int viewType = mTemplateViewTypes.indexOfKey(cellKey);
        if (viewType < 0) {
            viewType = mTemplateViewTypes.indexOfKey(EMPTY_HOLDER_TEMPLATE_KEY);
        }
        return viewType;
    }

    /**
     * Builds the render scope for one position and renders the template with it. The map holds the
     * whole array under listDataKey, the position under the index name, and the item under the
     * alias; without an alias the item is pushed onto the stack so its own fields resolve
     * directly.
     */
    private List<WXComponent> doRenderTemplate(WXGridCell temp, int position) {
        cellRenderContext.clear();
        Object data = cellDataManager.listData.get(position);
        CellRenderState renderState = cellDataManager.getRenderState(position);
        // The render state supplies the id, the position used for the index name and the dirty
        // flag.
        cellRenderContext.renderState = renderState;
        long itemId = renderState.itemId;

        cellRenderContext.templateList = this;
        cellRenderContext.position = position;
        ArrayStack stack = cellRenderContext.stack;
        Map<String,Object> map = cellRenderContext.map;
        if (cellDataManager.listData != null) {
            stack.push(map);
            map.put(listDataKey, cellDataManager.listData);
            if (!TextUtils.isEmpty(listDataIndexKey)) {
                map.put(listDataIndexKey, renderState.position);
            }
            if (!TextUtils.isEmpty(listDataItemKey)) {
                map.put(listDataItemKey, data);
            } else {
                stack.push(data);
            }
        }
        // An item id is computed first if this position has none yet.
        if (itemId <= 0) {
            getItemId(position);
        }
        List<WXComponent> renderComponents = Statements.doRender(temp, cellRenderContext);
        // A completed render clears the dirty flag, so the next bind with the same data is
        // skipped.
        if (renderState.isDirty()) {
            renderState.resetDirty();
        }
        return renderComponents;
    }

    /**
     * Copies a scope stack: Map entries are copied one level deep into new HashMaps, other entries
     * are shared.
     */
    public ArrayStack copyStack(CellRenderContext renderContext, ArrayStack arrayStack) {
        ArrayStack stack = new ArrayStack();
        for (int i = 0; i < arrayStack.size(); i++) {
            Object object = arrayStack.get(i);
            if (object instanceof Map) {
                object = new HashMap<>((Map) object);
            }
            stack.push(object);
        }
        return stack;
    }


    /**
     * Looks up the item at the position; an out-of-range position or missing list yields an empty
     * object and so the default key.
     */
    public String getTemplateKey(int position) {
        Object data = safeGetListData(position);
        return getTemplateKey(data);
    }

    /**
     * Reads the template key from a JSONObject item. Example: with switch "type",
     * {"type":"banner"} gives "banner"; an item without it gives defaultTemplateKey when a default
     * cell exists, otherwise the placeholder key.
     */
    public String getTemplateKey(Object data) {
        String key = null;

        if (data instanceof JSONObject) {
            key = ((JSONObject) data).getString(listDataTemplateKey);
        }
        if (TextUtils.isEmpty(key)) {
            if (defaultTemplateCell != null) {
                key = defaultTemplateKey;
            } else {
                key = EMPTY_HOLDER_TEMPLATE_KEY;
            }
        }
        return key;
    }


    /**
     * Returns the source template for the item at a position, or null when its key has no
     * registered source.
     */
    public WXGridCell getSourceTemplate(int pos) {
        String cellKey = getTemplateKey(pos);
        return mTemplateSources.get(cellKey);
    }

    /**
     * Maps a cell to its view type. The default cell always uses defaultTemplateKey; other cells
     * use their own "case" value. Returns -1 for a null cell or an unregistered key, and 0 when
     * the cell has no attributes.
     */
    private int getCellTemplateItemType(WXGridCell cell) {
        if (cell == null) {
            return -1;
        }
        Map<String, Object> attrs = cell.getDomObject() != null ? cell.getDomObject().getAttrs() : null;

        int viewType = 0;
        if (attrs != null) {
            String cellKey = WXUtils.getString(attrs.get("case"), null);
            String templateKey;
            if (cell == defaultTemplateCell) {
                templateKey = defaultTemplateKey;
            } else {
                templateKey = cellKey;
            }

            viewType = mTemplateViewTypes.indexOfKey(templateKey);
            if (viewType < 0) {
                viewType = -1;
            }
        }
        return viewType;

    }

    /**
     * 获取 Item 个数
     */
    @Override
    public int getItemCount() {
        //必须同时有模板和数据，列表才会展示，否则按空列表处理
        if (cellDataManager.listData == null || mTemplateViewTypes == null || mTemplateViewTypes.size() <= 1 || mTemplateSources == null || mTemplateSources.size() == 0) {
            // Size <= 1 means only the placeholder key is registered, so no real template exists
            // and nothing is shown.
            return 0;
        } else {
            return cellDataManager.listData.size();
        }
    }

    /**
     * Returning false lets the recycler discard a holder it could not recycle.
     */
    @Override
    public boolean onFailedToRecycleView(TemplateViewHolder holder) {
        return false;
    }

    /**
     * Computes a stable id once per position and caches it in the render state. An item with
     * "keyItemId" uses that value; otherwise the id is |hashCode| shifted left 24 bits plus the
     * position. Example: hash 5 at position 3 gives (5 << 24) + 3 = 83886083.
     */
    @Override
    public long getItemId(int position) {
        CellRenderState renderState = cellDataManager.getRenderState(position);
        if (renderState.itemId <= 0) {
            String cellKey = getTemplateKey(position);
            if (TextUtils.isEmpty(cellKey)) {
                return -1L;
            }
            Object data = safeGetListData(position);

            if (data instanceof JSONObject && ((JSONObject) data).containsKey("keyItemId")) {
                renderState.itemId = ((JSONObject) data).getLongValue("keyItemId");
            } else {
                long hashCode = Math.abs(data.hashCode());
                long itemId = (hashCode << 24) + (position);

                renderState.itemId = itemId;
            }
        }
        return renderState.itemId;
    }


    /**
     * Fires appear and disappear on tracked children. Visible positions are checked against view
     * visibility; positions outside the visible range that once fired appear get their disappear
     * replayed and are forgotten.
     */
    public void notifyAppearStateChange(int firstPos, int lastPos, int dx, int dy) {
        if (mAppearHelpers == null || mAppearHelpers.size() <= 0) {
            return;
        }
        // Vertical scrolling reports dy > 0 as "up" and dy < 0 as "down"; in orientation 0 a
        // nonzero dx overrides this with "left" or "right". With no movement the direction is
        // null.
        String direction = null;
        if (dy > 0) {
            direction = "up";//上滑
        } else if (dy < 0) {
            direction = "down";//下拉滑
        }

        if (getOrientation() == 0 && dx != 0) {
            if (dx > 0) {
                direction = "left";//左滑
            } else {
                direction = "right";//右边滑
            }
        }

        RecyclerView recyclerView = getHostView();
        for(int i = firstPos;i <= lastPos; ++i) {
            // Helpers are found through the item's view type, matching how setAppearanceWatch
            // grouped them.
            int itemViewType = getItemViewType(i);
            List<AppearanceHelper> helpers = mAppearHelpers.get(itemViewType);
            if (helpers != null) {
                for (AppearanceHelper helper:helpers) {
                    //未监听appear事件的child，不检查
                    if(!helper.isWatch()) {
                        continue;
                    }

                    // A missing holder or no children with the helper's ref ends the helper loop
                    // for this position.
                    TemplateViewHolder holder = (TemplateViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder == null || holder.getComponent() == null) {
                        break;
                    }
                    // All siblings sharing the ref are checked, so repeated children in one item
                    // are tracked one by one.
                    List<WXComponent> childList = findChildListByRef(holder.getComponent(), helper.getAwareChild().getRef());
                    if (childList == null || childList.size() == 0) {
                        break;
                    }


                    Map<String, Map<Integer, List<Object>>> disappearWatchList = mDisAppearWatchList.get(i);
                    if (disappearWatchList == null) {
                        disappearWatchList = new ArrayMap<>();
                        mDisAppearWatchList.put(i, disappearWatchList);
                    }
                    Map<Integer, List<Object>> disappearList = disappearWatchList.get(helper.getAwareChild().getRef());
                    if (disappearList == null) {
                        disappearList = new ArrayMap<>();
                        disappearWatchList.put(helper.getAwareChild().getRef(), disappearList);
                    }
                    for (int j = 0; j < childList.size(); j++) {
                        WXComponent child = childList.get(j);
                        if (child.getHostView() != null) {
                            if (helper.isViewVisible(child.getHostView())) {
                                // Appear fires only once per child view, keyed by its host view
                                // hash code, until it disappears again.
                                if (!disappearList.containsKey(child.getHostView().hashCode())) {
                                    child.notifyAppearStateChange("appear", direction);
                                    List<Object> paramsList = null;
                                    // The child's current "disappear" binding arguments are stored
                                    // so the disappear can be replayed with them after the item
                                    // scrolls away.
                                    if (child.getDomObject().getEvents() != null &&
                                            child.getDomObject().getEvents().getEventBindingArgsValues() != null &&
                                            child.getDomObject().getEvents().getEventBindingArgsValues().get("disappear") != null) {
                                        paramsList = (List<Object>) child.getDomObject().getEvents().getEventBindingArgsValues().get("disappear");
                                    }
                                    disappearList.put(child.getHostView().hashCode(), paramsList);
                                }
                            } else {
                                // Disappear fires only for child views that previously fired
                                // appear.
                                if (disappearList.containsKey(child.getHostView().hashCode())) {
                                    child.notifyAppearStateChange("disappear", direction);
                                    disappearList.remove(child.getHostView().hashCode());
                                }
                            }
                        }

                    }
                }
            }
        }

        int itemCount = getItemCount();
        // Every position outside the visible range is checked for pending disappear records.
        for (int i = 0; i < itemCount; i++) {
            if (i >= firstPos && i <= lastPos) {
                // 跳过可见区间，循环自增后从 lastPos + 1 继续
                i = lastPos;
                continue;
            }
            Map<String, Map<Integer, List<Object>>> awareRef2DisappearList = mDisAppearWatchList.get(i);
            if (awareRef2DisappearList != null) {
                WXGridCell cellContainer = mTemplateSources.get(getTemplateKey(i));

                // A position without a source template ends this scan for all later positions.
                if (cellContainer == null) {
                    // 没有对应的模板源
                    break;
                }

                // The source template's child with the recorded ref receives the events, since the
                // item's own view may no longer be bound.
                for (Map.Entry<String, Map<Integer, List<Object>>> entry : awareRef2DisappearList.entrySet()) {
                    WXComponent child = findChildByRef(cellContainer, entry.getKey());
                    if (child == null) {
                        continue;
                    }
                    Map<Integer, List<Object>> disappearList = entry.getValue();
                    if (disappearList == null || disappearList.size() == 0) {
                        continue;
                    }

                    WXEvent event = child.getDomObject().getEvents();
                    // Each recorded child view restores its stored arguments before its disappear
                    // fires.
                    for (Map.Entry<Integer, List<Object>> disappearEvent : disappearList.entrySet()) {
                        event.putEventBindingArgsValue("disappear", disappearEvent.getValue());
                        child.notifyAppearStateChange("disappear", direction);
                    }
                    disappearList.clear();
                }
                // The position is forgotten so its disappear is not fired again.
                mDisAppearWatchList.remove(i);
            }
        }
    }

    private Object safeGetListData(int position) {
        Object data;
        try {
            data = cellDataManager.listData.get(position);
        } catch (Exception e) {
            // Any failure, such as a missing list or an out-of-range index, yields an empty
            // JSONObject, which getTemplateKey resolves to the default key.
            data = JSONObject.parseObject("{}");
        }
        return data;
    }

    public void notifyUpdateList() {
        if (getHostView() != null && listUpdateRunnable != null) {
            // Off the main thread the refresh is posted, removing a pending one first so repeated
            // calls collapse; on the main thread it runs at once.
            if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
                getHostView().removeCallbacks(listUpdateRunnable);
                getHostView().post(listUpdateRunnable);
            } else {
                listUpdateRunnable.run();
            }
        }
    }

    /**
     * 通过RecyclerView 的第一个child计算原点和实际content view 的偏移<br>
     * 负值表示有偏移，处于不可视位置
     *
     * @param recyclerView
     * @return -1表示不是网格列表
     */
    public int calcContentOffset(RecyclerView recyclerView) {
        // Estimates how far the content is scrolled from the templates' layout sizes, since item
        // views before the first visible one are not laid out.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other view or layout manager gives -1.
        if (!(recyclerView instanceof WXGridView) || !(layoutManager instanceof GridLayoutManager)) {
            return -1;
        }

        int firstPosition = -1;
        if (recyclerView.getChildCount() > 0) {
            firstPosition = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getAdapterPosition();
        }
        int offset = 0;
        if (firstPosition != -1) {
            View firstView = layoutManager.findViewByPosition(firstPosition);
            int firstViewOffset = 0;
            if (firstView != null) {
                firstViewOffset = getOrientation() == 1 ? firstView.getTop() : firstView.getLeft();
            }

            // Each earlier item adds its template's layout size along the scroll axis, so items
            // sharing a template count equally.
            for (int i = 0; i < firstPosition; i++) {

                WXGridCell cell = getSourceTemplate(i);
                if (cell != null) {
                    offset -= getOrientation() == 1 ?  cell.getLayoutHeight() : cell.getLayoutWidth();
                }
            }
            // Dividing by the row count turns item sizes into line sizes. Example: vertical, 3
            // rows, first visible 6, each height 100: -600 / 3 = -200, plus a first view top of
            // -40 gives -240.
            offset = offset / ((WXGridView) recyclerView).getNumRows() + firstViewOffset;
        }
        return offset;
    }

    /**
     * Depth-first search of the component tree, parent first; returns the first component with the
     * ref or null.
     */
    public WXComponent findChildByRef(WXComponent parentComponent, String childRef) {
        if (childRef.equals(parentComponent.getRef())) {
            return parentComponent;
        }
        if (parentComponent instanceof WXVContainer) {
            WXVContainer container = (WXVContainer) parentComponent;
            for (int i = 0; i < container.getChildCount(); i++) {
                WXComponent child = container.getChild(i);
                WXComponent obj = findChildByRef(child, childRef);
                if (obj != null) {
                    return obj;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first component with the ref plus every sibling sharing that ref; a component
     * directly under the list, or without a parent, is returned alone.
     */
    public List<WXComponent> findChildListByRef(WXComponent parentComponent, String childRef) {
        WXComponent component = findChildByRef(parentComponent, childRef);
        if (component == null) {
            return null;
        } else {
            List<WXComponent> result = new ArrayList<>();
            WXVContainer parent = component.getParent();
            if (parent == null || parent instanceof WXGridTemplateList) {
                //自身容器就是整个大的 template Cell
                result.add(component);
            } else {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    WXComponent st = parent.getChild(i);
                    if (childRef.equals(st.getRef())) {
                        result.add(st);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Takes one prepared cell for the key if any, and starts a preload task for the key the first
     * time or whenever isLoadIng is false. Preload is skipped when the source cell sets preload to
     * false.
     */
    private WXGridCell getCellTemplateFromCache(String cellKey) {
        TemplateCache templateCache = mTemplatesCache.get(cellKey);
        WXGridCell cell = null;
        if (templateCache != null && templateCache.cells != null) {
            if (templateCache.cells.size() > 0) {
                cell = templateCache.cells.poll();
            }
        }
        if (templateCache == null || !templateCache.isLoadIng) {
            if (templateCache == null) {
                templateCache = new TemplateCache();
                mTemplatesCache.put(cellKey, templateCache);
            }
            // The flag is set before the task starts, so later calls do not start another task for
            // this key while it stays set.
            templateCache.isLoadIng = true;
            WXGridCell sourceCell = mTemplateSources.get(cellKey);
            if (sourceCell != null && WXUtils.getBoolean(sourceCell.getDomObject().getAttrs().get("preload"), true)) {
                AsyncCellLoadTask cacheTask = new AsyncCellLoadTask(cellKey, sourceCell, this);
                cacheTask.startTask();
            }
        }
        return cell;
    }

    /**
     * 初始化懒加载的cell
     */
    public static void doCreateCellViewBindData(WXGridCell container, String cellKey, boolean async) {
        // Only lazy cells are initialised; the other arguments are not read here.
        if (container.isLazy()) {
            ComponentUtils.initLazyComponent(container, null);
        }

    }

    /**
     * Created on first scroll use.
     */
    public ScrollStartEndHelper getScrollStartEndHelper() {
        if (mScrollStartEndHelper == null) {
            mScrollStartEndHelper = new ScrollStartEndHelper(this);
        }
        return mScrollStartEndHelper;
    }


    public int getTemplateCacheSize() {
        return templateCacheSize;
    }

    /**
     * Recreates the map if it is null, so callers always receive a map.
     */
    public ConcurrentHashMap<String, TemplateCache> getTemplatesCache() {
        if (mTemplatesCache == null) {
            mTemplatesCache = new ConcurrentHashMap<>();
        }
        return mTemplatesCache;
    }

    public CellDataManager getCellDataManager() {
        return cellDataManager;
    }


    /************************************************************************************************
     *
     * 下面的方法都是供 JS 调用的方法
     *
     ************************************************************************************************/
    @JSMethod
    public void scrollTo(int index, boolean smooth,boolean requestFocus) {
        // Optionally takes focus first, then stops scrolling and moves the selection; with no host
        // view nothing happens.
        WXGridView hostView = getHostView();
        if (hostView != null) {
            if(requestFocus){
                if(!hostView.hasFocus()){
                    hostView.requestFocus();
                }
            }
            hostView.stopScroll();
            if (smooth) {
                hostView.setSelectedPositionSmooth(index);
            } else {
                hostView.setSelectedPosition(index);
            }
        }
    }

    @JSMethod
    public void scrollToNext(boolean smooth) {
        WXGridView hostView = getHostView();
        if (hostView != null) {
            int curPos = hostView.getSelectedPosition();
            // Moves only when a next item exists, so the last item stays selected.
            if (curPos < getItemCount() - 1) {
                hostView.stopScroll();
                if (smooth) {
                    hostView.setSelectedPositionSmooth(curPos + 1);
                } else {
                    hostView.setSelectedPosition(curPos + 1);
                }
            }
        }
    }

    @JSMethod
    public void scrollToPrevious(boolean smooth) {
        WXGridView hostView = getHostView();
        if (hostView != null) {
            int curPos = hostView.getSelectedPosition();
            // Moves only when the selection is above 0.
            if (curPos > 0) {
                hostView.stopScroll();
                if (smooth) {
                    hostView.setSelectedPositionSmooth(curPos - 1);
                } else {
                    hostView.setSelectedPosition(curPos - 1);
                }
            }
        }
    }

    @JSMethod
    public void requestFocus() {
        WXGridView hostView = getHostView();
        if (hostView != null) {
            hostView.requestFocus();
        }
    }

    /**
     * 设置键盘事件监听
     */
    @JSMethod
    @Override
    public void setKeyListener(JSONArray keys, JSCallback callback,boolean outside) {
        // The previous listener is released before replacement; a null callback removes key
        // handling.
        if(mKeyListener != null){
            mKeyListener.destroy();
        }
        if(callback != null){
            mKeyListener = new WXKeyListener(callback,keys,outside);
        }else{
            mKeyListener = null;
        }
        //HostView可能未创建
        WXGridView hostView = getHostView();
        // When the host view does not exist yet, onHostViewInitialized attaches the stored
        // listener later.
        if (hostView != null) {
            hostView.setKeyListener(mKeyListener);
        }
    }

    /**
     * 设置未消费事件监听
     */
    @JSMethod
    @Override
    public void setUnhandledKeyListener(JSONArray keys, JSCallback callback,boolean outside) {
        // Same replacement rules as setKeyListener, for keys the grid does not consume.
        if(mUnhandledKeyListener != null){
            mUnhandledKeyListener.destroy();
        }
        if (callback != null) {
            mUnhandledKeyListener = new WXUnhandledKeyListener(callback, keys,outside);
        } else {
            mUnhandledKeyListener = null;
        }
        WXGridView hostView = getHostView();
        if (hostView != null) {
            hostView.setUnhandledKeyListener(mUnhandledKeyListener);
        }
    }

    /**
     * 获取选中的position
     */
    @JSMethod
    public void getSelectedPosition(JSCallback callback) {
        WXGridView hostView = getHostView();
        // Reports the selected position, and the first and last visible adapter positions when any
        // child views exist.
        if (callback != null && hostView != null) {
            Map<String, Object> map = new HashMap<>(3);
            map.put("position", hostView.getSelectedPosition());
            if (hostView.getChildCount() > 0) {
                int firstPos = hostView.getChildViewHolder(hostView.getChildAt(0)).getAdapterPosition();
                int lastPos = hostView.getChildViewHolder(hostView.getChildAt(hostView.getChildCount() - 1)).getAdapterPosition();
                map.put("firstVisiblePosition", firstPos);
                map.put("lastVisiblePosition", lastPos);
            }
            callback.invoke(map);
        } else if (callback != null) {
            // Without a host view the callback receives false.
            callback.invoke(false);
        }
    }

    /**
     * Applies to the host view only when it already exists; a call before then is lost.
     */
    @WXComponentProp(name = "focusable")
    public void setFocusable(boolean focusable) {
        View view = getHostView();
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    /**
     * Passed to the grid layout manager; ignored when the host view or that manager is absent.
     */
    @WXComponentProp(name = "minScrollMS")
    public void setMinScrollMS(int minScrollMS) {
        WXGridView hostView = getHostView();
        if (hostView != null) {
            RecyclerView.LayoutManager layoutManager = hostView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager)layoutManager).setMinScrollMs(minScrollMS);
            }
        }
    }


    /**
     * Passed to the grid layout manager under the same conditions as minScrollMS.
     */
    @WXComponentProp(name = "maxPendingMoves")
    public void setMaxPendingMoves(int maxPendingMoves) {
        WXGridView hostView = getHostView();
        if (hostView != null) {
            RecyclerView.LayoutManager layoutManager = hostView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager)layoutManager).setMaxPendingMoves(maxPendingMoves);
            }
        }
    }

}
