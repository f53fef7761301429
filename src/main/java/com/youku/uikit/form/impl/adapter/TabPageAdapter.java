/*
 * Pages a tab's module list into a RecyclerView adapter. setData installs the first page and sets
 * the next page to fetch to 2. onPageLoaded stores each later page in pageNodes by page number and
 * queues its modules in extraNodes; appendExtraModuleDataList turns that queue into item nodes
 * placed before the footer. resetModuleListData rebuilds the list, replays stored pages in order,
 * then adds a footer: a loading node while more pages remain, otherwise an optional goto-top node
 * and an end node. loadingState, pageIndex and hasNext are shared by these calls, and onPageLoaded
 * drops any result unless the state is LOADING.
 */
package com.youku.uikit.form.impl.adapter;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.Range;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.ComponentView;
import com.youku.raptor.framework.model.adapter.ModuleListAdapter;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.entity.EReport;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.item.impl.ItemLoading;
import com.youku.uikit.model.entity.EExtra;
import com.youku.uikit.model.entity.component.EComponentStyle;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.model.entity.module.EModuleClassicData;
import com.youku.uikit.model.entity.page.EPageStyle;
import com.youku.uikit.register.ItemRegister;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import com.yunos.tv.yingshi.boutique.R;

public class TabPageAdapter extends ModuleListAdapter {
    private static final String TAG = "TabPageAdapter";

    private boolean initialized = false;

    /**
     * key: page index
     * value: ENode - type: page
     */
    private Map<Integer, ENode> pageNodes = new TreeMap<Integer, ENode>();
    /**
     * Modules from loaded pages that are not yet item nodes; onPageLoaded fills it and
     * appendExtraModuleDataList empties it after building them.
     */
    private List<ENode> extraNodes = new ArrayList<ENode>();
    /**
     * Only LOADING lets onPageLoaded accept a result; a valid page result sets it back to
     * NOT_STARTED, and anything else sets FAILED.
     */
    private LoadingState loadingState = LoadingState.NOT_STARTED;
    // 当前待加载的页索引，有next，但还未加载的页索引
    private int pageIndex = 1;
    /**
     * Next-page flag from the newest page applied; hasMorePages can still turn it into false.
     */
    private boolean hasNext = false;
    private boolean titleEnabled = true;
    private boolean extraEnabled = false;
    /**
     * Used here only as a condition in shouldAppendGotoTop, so when false no goto-top footer is
     * ever added.
     */
    private boolean autoLoadEnabled = false;

    /**
     * Adds the title and loading types and the numeric types 1012 and 1013 to the parent's typeIds
     * list.
     */
    public TabPageAdapter(RaptorContext mRaptorContext, VirtualLayoutManager layoutManager, boolean foldEnabled) {
        super(mRaptorContext, layoutManager, foldEnabled);
        typeIds.add(String.valueOf(ItemRegister.TYPE_TITLE));
        typeIds.add(String.valueOf(ItemRegister.TYPE_LOADING));
        typeIds.add(String.valueOf(1012));
        typeIds.add(String.valueOf(1013));
    }

    public TabPageAdapter(RaptorContext mRaptorContext, VirtualLayoutManager layoutManager) {
        // Folding defaults to enabled.
        this(mRaptorContext, layoutManager, true);
    }

    /**
     * Returns the live map rather than a copy, so changes by a caller affect what
     * resetModuleListData replays.
     */
    public Map<Integer, ENode> getPageNodes() {
        return pageNodes;
    }

    public void setTitleEnabled(boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
    }

    public void setAutoLoadEnabled(boolean autoLoadEnabled) {
        this.autoLoadEnabled = autoLoadEnabled;
    }

    /**
     * After setData this is 2, and each loaded page that brings modules raises it by one.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void clearPageData() {
        // Stored pages and queued modules are cleared along with the parent data, so a later reset
        // cannot replay pages left from earlier data; pageIndex itself is reset only by setData.
        super.clearPageData();
        pageNodes.clear();
        extraNodes.clear();
    }

    @Override
    public boolean setData(ENode moduleListNode) {
        boolean ret = false;
        // Anything other than a valid page node with children is rejected without touching any
        // state, and false is returned.
        if (moduleListNode != null && moduleListNode.isValid() && moduleListNode.isPageNode() && moduleListNode.hasNodes()) {
            // The node passed in counts as page 1, so paging resumes at page 2 and any load in
            // progress is forgotten by resetting the state.
            pageIndex = 2;
            loadingState = LoadingState.NOT_STARTED;
            hasNext = moduleListNode.next;

            // Read before super.setData so it tells whether data existed before this call; a full
            // notify is issued here only in that case.
            boolean initialized = hasPageData();
            ret = super.setData(moduleListNode);
            if (ret && initialized) {
                Logger2.debug(TAG, "not first setData, notifyDataSetChanged");
                // RecyclerView rejects adapter notifications during a layout pass, so while
                // isComputingLayout is true the notify is posted to run after the pass.
                if (recyclerView != null && recyclerView.isComputingLayout()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    notifyDataSetChanged();
                }
            }
        }
        return ret;
    }

    public void onPageLoaded(Object data, int pageId) {
        // A caller must set LOADING before requesting a page, or the result is discarded here.
        if (!isLoading()) {
            Logger2.warn(TAG, "loadNextPage, onDataLoaded, tab has changed or loading has been canceled");
            return;
        }

        if (data instanceof ENode) {
            final ENode moduleListNode = (ENode) data;
            if (moduleListNode.isPageNode() && moduleListNode.isValid()) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, "setExtraData, onDataLoaded success: hasNext = " + moduleListNode.next);
                }

                // Keyed by page number so resetModuleListData can replay pages in order; a
                // repeated pageId replaces the earlier page.
                pageNodes.put(pageId, moduleListNode);
                ArrayList<ENode> extraModuleNodes = moduleListNode.nodes;
                hasNext = moduleListNode.next;
                if (extraModuleNodes != null && extraModuleNodes.size() > 0) {
                    extraNodes.addAll(extraModuleNodes);
                    // pageIndex advances only for a page that brought modules; an empty page
                    // leaves it unchanged.
                    pageIndex++;
                    // Appends only while the list is idle (scroll state 0); during a scroll the
                    // modules stay queued until appendExtraModuleDataList is called again.
                    if (recyclerView != null && recyclerView.getScrollState() == 0) {
                        appendExtraModuleDataList();
                    }
                } else {
                    // An empty page with nothing queued and no further pages ends paging: the
                    // loading footer is swapped for the optional goto-top node and an end node.
                    if (!hasMorePages() && extraNodes.size() == 0) {
                        removeNodeByType(String.valueOf(ItemRegister.TYPE_LOADING));
                        if (shouldAppendGotoTop()) {
                            insertGotoTopNode(itemNodes.size());
                        }
                        insertItemNode(itemNodes.size(), false);
                        refreshPageData();
                    }
                }
                // Any valid page, even an empty one, returns the state to NOT_STARTED so the next
                // page can be requested.
                setLoadingState(LoadingState.NOT_STARTED);
            } else {
                setLoadingState(LoadingState.FAILED);
            }
        } else {
            setLoadingState(LoadingState.FAILED);
        }
    }

    /**
     * Rebuilds the item list and appends the modules of the pages already loaded.
     */
    @Override
    protected int resetModuleListData() {
        // The footer and page replay are added only when the parent reports a positive size, so an
        // empty first page gets neither.
        int pageSize = super.resetModuleListData();
        if (pageSize > 0) {
            if (pageNodes != null && pageNodes.size() > 0) {
                // Walks consecutive page numbers from pageIndex, appending each stored page's
                // modules and advancing pageIndex, and stops at a missing number or a page with no
                // modules. Example: pageIndex 2 with pages 2, 3 and 5 stored appends pages 2 and
                // 3, ends with pageIndex 4, and skips page 5; hasNext takes the flag of the last
                // page visited.
                while (pageNodes.containsKey(pageIndex)) {
                    ENode pageNode = pageNodes.get(pageIndex);
                    hasNext = pageNode.next;
                    if (pageNode.hasNodes()) {
                        List<ENode> extraNodes = buildItemNodes(pageNode.nodes);
                        itemNodes.addAll(extraNodes);
                        pageIndex++;
                    } else {
                        break;
                    }
                }
            }

            boolean hasMorePages = hasMorePages();
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "resetModuleListData, hasNext: " + hasMorePages);
            }

            // The footer always goes last: a loading node while pages remain, else the optional
            // goto-top node followed by the end node.
            if (hasMorePages) {
                insertLoadingNode(itemNodes.size());
            } else {
                if (shouldAppendGotoTop()) {
                    insertGotoTopNode(itemNodes.size());
                }
                insertItemNode(itemNodes.size(), false);
            }
        }
        return pageSize;
    }

    @Override
    protected List<ENode> appendHeaderItems(ENode moduleItem, boolean isFirstItem) {
        // Prepends at most one header node to a module's items, and only when the parent produced
        // any items.
        List<ENode> result = super.appendHeaderItems(moduleItem, isFirstItem);

        if (result != null) {
            int size = result.size();
            boolean hasItems = size > 0;
            boolean hasTitle = false;
            // A module counts as titled only when it has components, a non-empty title, and a
            // first component without a background style.
            if (moduleItem.data != null && moduleItem.data.s_data instanceof EModuleClassicData) {
                EModuleClassicData data = (EModuleClassicData) moduleItem.data.s_data;
                if (moduleItem.hasNodes() && !TextUtils.isEmpty(data.title)) {
                    ENode firstComponent = moduleItem.nodes.get(0);
                    if (!hasComponentBackground(firstComponent)) {
                        hasTitle = true;
                    }
                }
            }

            if (hasItems) {
                // For the first module, titleEnabled can hide the title, and then a TYPE_MORE node
                // is added when firstModuleMoreCount is positive; later modules always show a
                // title when they have one, else a TYPE_END node only when extraEnabled is set and
                // moduleMoreCount is positive.
                if (isFirstItem) {
                    if (hasTitle && titleEnabled) {
                        result.add(0, createTitleNode(moduleItem));
                    } else if (raptorContext.getFormParam().firstModuleMoreCount > 0) {
                        result.add(0, createMoreNode(true));
                    }
                } else {
                    if (hasTitle) {
                        result.add(0, createTitleNode(moduleItem));
                    } else if (extraEnabled && raptorContext.getFormParam().moduleMoreCount > 0) {
                        result.add(0, createMoreNode(false));
                    }
                }
            }

        }
        return result;
    }

    @Override
    protected List<ENode> filterNodes(List<ENode> moduleNodes) {
        List<ENode> result = null;
        List<ENode> nodes = super.filterNodes(moduleNodes);
        // Returns null, not an empty list, when the parent yields nothing; with the BoutiqueConfig
        // flag set, components with a background style are dropped.
        if (nodes != null && nodes.size() != 0) {
            result = new ArrayList<ENode>();

            for (ENode node : nodes) {
                if (!BoutiqueConfig.filterBackgroundComponents || !hasComponentBackground(node)) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    public void appendExtraModuleDataList() {
        // Does nothing when the queue is empty, so calling it repeatedly is harmless.
        int extraSize = extraNodes.size();
        if (extraSize > 0) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.verbose(TAG, "appendExtraModuleDataList, size: " + extraSize);
            }

            // clear gotoTop nodes
            removeNodeByType(String.valueOf(ItemRegister.TYPE_GOTO_TOP));

            // Each built node goes in at size() - 1, just before the current last node, so the
            // footer stays last and the new nodes keep their order. Example: [A, B, Loading] with
            // new X and Y becomes [A, B, X, Y, Loading]; with an empty itemNodes the built nodes
            // are dropped.
            List<ENode> extraNodes = buildItemNodes(this.extraNodes);
            if (extraNodes != null) {
                for (ENode extraNode : extraNodes) {
                    if (extraNode != null && itemNodes != null && itemNodes.size() > 0) {
                        itemNodes.add(itemNodes.size() - 1, extraNode);
                    }
                }
            }

            // Cleared so the same modules are not appended twice.
            this.extraNodes.clear();
            // When this was the final page, the loading footer is replaced by the optional
            // goto-top node and an end node.
            if (!hasMorePages()) {
                removeNodeByType(String.valueOf(ItemRegister.TYPE_LOADING));
                if (shouldAppendGotoTop()) {
                    insertGotoTopNode(itemNodes.size());
                }
                insertItemNode(itemNodes.size(), false);
            }
            refreshPageData();
        }
    }

    /**
     * Returns true when the change was applied in place or does not concern this page, and false
     * when the caller should rebuild the page data.
     */
    public boolean updateModuleData(ENode nodeChanged) {
        boolean rebind = true;
        if (nodeChanged != null && nodeChanged.isModuleNode() && pageNode != null) {
            String changedPageId = null;
            if (nodeChanged.parent != null && nodeChanged.parent.isPageNode()) {
                changedPageId = nodeChanged.parent.id;
            }
            // Only modules whose parent page id matches this adapter's pageId are applied; others
            // are ignored and true is returned.
            if (changedPageId != null && changedPageId.equals(pageId)) {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, "updateModuleData: pageId = " + changedPageId);
                }

                // Updating the page node and every stored page keeps a later resetModuleListData
                // replay in line with the change.
                pageNode.updateNode(nodeChanged);
                Map<Integer, ENode> nodeMap = pageNodes;
                Iterator<Integer> iter = nodeMap.keySet().iterator();
                while (iter.hasNext()) {
                    nodeMap.get(iter.next()).updateNode(nodeChanged);
                }

                boolean isNewModuleFirstChild = true;
                int changedChildPos = pageNode.getChildPosById(nodeChanged.id);
                // Position 0 marks the page's first module, which takes the first-module header
                // rules when its item nodes are rebuilt.
                if (changedChildPos != 0) {
                    isNewModuleFirstChild = false;
                }

                List<ENode> newItemNodes = getModuleItemNodes(nodeChanged, isNewModuleFirstChild);
                // When the module now builds no items, true is returned only if none of the
                // current items came from that module.
                if (newItemNodes == null || newItemNodes.size() == 0) {
                    boolean hasData = hasDataInModule(nodeChanged);
                    Logger2.debug(TAG, "updateModuleData: new component is null, hasDataInModule = " + hasData);
                    return !hasData;
                }

                // Each new item node with an id is matched by id against itemNodes; id-less nodes
                // are skipped.
                for (ENode newItemNode : newItemNodes) {
                    if (TextUtils.isEmpty(newItemNode.id))
                        continue;

                    int newSize = 0;
                    if (newItemNode.hasNodes()) {
                        newSize = newItemNode.nodes.size();
                    }

                    int pos = -1;
                    for (int i = 0; i < itemNodes.size(); i++) {
                        ENode itemNode = itemNodes.get(i);
                        if (newItemNode.id.equals(itemNode.id)) {
                            pos = i;
                            break;
                        }
                    }

                    if (pos >= 0) {
                        // The index found in itemNodes is used directly as the index into
                        // componentViews.
                        ComponentView componentView = componentViews.get(pos);
                        componentView.bindData(newItemNode);

                        Range<Integer> range = componentView.getRange();
                        int start = range.getLower();
                        int end = range.getUpper();
                        // Example: a range of 4..7 gives itemSize 4; a new node with 4 children is
                        // rebound and notified in place, while 5 children stops the loop and
                        // returns false.
                        int itemSize = end - start + 1;
                        if (itemSize == newSize) {
                            if (UIKitConfig.isDebugMode()) {
                                Logger2.debug(TAG, "updateModuleData: " + componentView.getName() + " notifyItemRangeChanged, range = " + range);
                            }
                            componentView.getAdapter().notifyItemRangeChanged(0, itemSize);
                        } else {
                            if (UIKitConfig.isDebugMode()) {
                                Logger2.debug(TAG, "updateModuleData: component_" + componentView.getName() + " item size changed, reset pageData");
                            }
                            rebind = false;
                            break;
                        }
                    } else {
                        // A new item not in the list is ignored when it has no children, but
                        // forces a rebuild when it has some.
                        if (newSize > 0) {
                            Logger2.debug(TAG, "updateModuleData: orin component is null, reset pageData");
                            rebind = false;
                            break;
                        }
                    }
                }
            } else {
                if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, "updateModuleData: ignore, not in same page, pageId = " + changedPageId + ", currentPageId = " + pageId);
                }
            }
        }

        return rebind;
    }

    /**
     * Walks each item's ancestor chain for a level-1 ancestor whose id equals the module's; a null
     * module or one without an id yields false.
     */
    private boolean hasDataInModule(ENode moduleNode) {
        if (moduleNode == null || TextUtils.isEmpty(moduleNode.id)) {
            return false;
        }

        for (int i = 0; i < itemNodes.size(); i++) {
            ENode parent = itemNodes.get(i).parent;
            while (parent != null) {
                if (parent.level == 1 && TextUtils.equals(parent.id, moduleNode.id)) {
                    return true;
                }

                parent = parent.parent;
            }
        }

        return false;
    }

    private boolean shouldAppendGotoTop() {
        boolean isVisible = true;
        // The anchor counts as visible unless the page style is an EPageStyle that reports it
        // hidden.
        if (pageNode != null && pageNode.style != null && pageNode.style.s_data instanceof EPageStyle
                && !((EPageStyle) pageNode.style.s_data).isAnchorVisible()) {
            // 不可见
            isVisible = false;
        }

        // Example: with preloadCount 10 and only 8 item nodes this is false; an existing goto-top
        // node also blocks a second one.
        return autoLoadEnabled && isVisible && UIKitConfig.preloadCount > 0
                && itemNodes.size() >= UIKitConfig.preloadCount && findNodeByType(String.valueOf(ItemRegister.TYPE_GOTO_TOP)) == null;
    }

    /**
     * Always returns true; the change is pushed into the page node and every stored page before
     * visible items are rebound.
     */
    public boolean updateItemData(ENode nodeChanged) {
        if (nodeChanged != null && nodeChanged.isItemNode() && pageNode != null && recyclerView != null) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug(TAG, "updateItemData: itemNode = " + nodeChanged);
            }

            pageNode.updateNode(nodeChanged);
            Map<Integer, ENode> nodeMap = pageNodes;
            Iterator<Integer> iter = nodeMap.keySet().iterator();
            while (iter.hasNext()) {
                nodeMap.get(iter.next()).updateNode(nodeChanged);
            }

            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                if (recyclerView.getChildAt(i) instanceof Item) {
                    Item item = (Item) (recyclerView.getChildAt(i));
                    // A visible Item is rebound only when both its own id and its parent's id
                    // match the changed node's.
                    if (isSameNodeId(nodeChanged, item.getData())
                            && isSameNodeId(nodeChanged.parent, item.getData().parent)) {
                        item.bindData(nodeChanged);
                    }
                }
            }
        }

        return true;
    }

    // from the third page on, no more pages are loaded when paging is limited
    public boolean hasMorePages() {
        boolean hasNext = this.hasNext;
        // Example: after page 2 loads with modules, pageIndex is 3, so with limiting on this
        // returns false even though hasNext is true.
        if (pageIndex >= 3 && ExceptionUtils.shouldLimitPaging()) {
            hasNext = false;
        }
        return hasNext;
    }

    /**
     * NOT_STARTED leaves textResId at 0, so the loading item's title becomes empty; LOADING and
     * FAILED map to their tip strings.
     */
    public void setLoadingState(LoadingState state) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.info(TAG, "setLoadingState: " + state);
        }

        this.loadingState = state;
        int textResId = 0;
        if (state == LoadingState.LOADING) {
            textResId = R.string.page_loading_tips;
        } else if (state == LoadingState.FAILED) {
            textResId = R.string.page_loading_failed_tips;
        }

        ENode loadingNode = findNodeByType(String.valueOf(ItemRegister.TYPE_LOADING));
        if (loadingNode != null && loadingNode.isValid()) {
            List<ENode> itemNodes = loadingNode.nodes;
            // Stops when the loading node lacks a valid first item, since only that item's title
            // is rewritten.
            if (itemNodes == null || itemNodes.size() == 0 || !itemNodes.get(0).isValid()) {
                return;
            }

            if (itemNodes.get(0).data.s_data instanceof EItemClassicData) {
                EItemClassicData data = ((EItemClassicData) itemNodes.get(0).data.s_data);

                String text = "";
                if (textResId > 0) {
                    text = raptorContext.getResourceKit().getString(textResId);
                }

                String oldText = data.title;

                boolean changed = false;
                if (text != null && !text.equals(oldText)) {
                    ((EItemClassicData) itemNodes.get(0).data.s_data).title = text;
                    changed = true;
                }

                // Scans children from the end and rebinds the first ItemLoading found, only when
                // the text actually changed.
                if (changed && recyclerView != null) {
                    for (int i = recyclerView.getChildCount(); i >= 0; i--) {
                        View child = recyclerView.getChildAt(i);
                        if (child instanceof ItemLoading) {
                            if (UIKitConfig.isDebugMode()) {
                                Logger2.debug(TAG, "setLoadingState, refresh ModuleLoadingTips");
                            }

                            ((ItemLoading) child).bindData(itemNodes.get(0));
                            break;
                        }
                    }
                }
            }

        }
    }

    public boolean isLoading() {
        return loadingState == LoadingState.LOADING;
    }

    public boolean isLoadFailed() {
        return loadingState == LoadingState.FAILED;
    }

    /**
     * True only for a component node whose EComponentStyle has a non-empty bg value.
     */
    private boolean hasComponentBackground(ENode componentNode) {
        boolean has = false;
        if (componentNode != null && componentNode.isComponentNode()
                && componentNode.style != null && componentNode.style.s_data instanceof EComponentStyle) {
            EComponentStyle componentStyle = (EComponentStyle) componentNode.style.s_data;
            if (!TextUtils.isEmpty(componentStyle.bg)) {
                has = true;
            }
        }

        return has;
    }

    /**
     * The flag picks TYPE_MORE when true and TYPE_END when false; every caller in this class
     * passes false, so footers are end nodes.
     */
    protected void insertItemNode(int index, boolean isTodayRecommend) {
        // add item extra node
        insertNode(index, createMoreNode(isTodayRecommend));
    }

    protected void insertLoadingNode(int index) {
        // add footer loading
        insertNode(index, createLoadingNode());
    }

    protected void insertGotoTopNode(int index) {
        // add footer goto top
        insertNode(index, createGotoTopNode());
    }

    /**
     * Builds a level-2 single wrapper around one level-3 item whose EItemClassicData is left
     * empty.
     */
    private ENode createMoreNode(boolean isTodayRecommend) {
        ENode node = new ENode();
        node.level = 2;
        node.type = "single";
        ENode itemNode = new ENode();
        itemNode.level = 3;
        itemNode.type = isTodayRecommend ? String.valueOf(ItemRegister.TYPE_MORE) : String.valueOf(ItemRegister.TYPE_END);
        itemNode.data = new EData();
        itemNode.data.s_data = new EItemClassicData();
        node.addNode(itemNode);
        return node;
    }

    // 模拟loading数据，动态修改页面引导文字
    private ENode createLoadingNode() {
        ENode node = new ENode();
        node.level = 2;
        node.type = "single";

        ENode itemNode = new ENode();
        itemNode.level = 3;
        itemNode.type = String.valueOf(ItemRegister.TYPE_LOADING);
        itemNode.data = new EData();
        EItemClassicData data = new EItemClassicData();
        // Starts with the loading tip, so a later setLoadingState(LOADING) finds the text
        // unchanged and skips the rebind.
        data.title = raptorContext.getResourceKit().getString(R.string.page_loading_tips);
        itemNode.data.s_data = data;
        node.addNode(itemNode);
        return node;
    }

    /**
     * Returns null when the module has no EModuleClassicData; the id is built from the module id,
     * so a title rebuilt for the same module gets the same id.
     */
    private ENode createTitleNode(ENode moduleNode) {
        ENode titleNode = null;
        if (moduleNode != null && moduleNode.data != null && moduleNode.data.s_data instanceof EModuleClassicData) {
            EModuleClassicData moduleData = (EModuleClassicData) moduleNode.data.s_data;
            titleNode = new ENode();
            titleNode.level = 2;
            titleNode.type = "title";

            ENode itemNode = new ENode();
            itemNode.level = 3;
            itemNode.type = String.valueOf(ItemRegister.TYPE_TITLE);
            itemNode.data = new EData();

            EItemClassicData data = new EItemClassicData();
            data.title = moduleData.title;
            data.bgPic = moduleData.titleIcon;

            itemNode.data.s_data = data;
            titleNode.id = "title_" + moduleNode.id;
            titleNode.addNode(itemNode);
        }

        return titleNode;
    }

    /**
     * Builds a level-2 wrapper holding one level-3 group node with a prompt title and two level-3
     * button items, each with its own icons and a URI extra. The group and both buttons get report
     * maps with channel_id set to pageId, and channel_name is copied from the page node's report
     * only when it is non-empty.
     */
    private ENode createGotoTopNode() {
        ENode node = new ENode();
        node.level = 2;
        node.type = "single";

        // 回到顶部
        node.data = new EData();
        ENode itemNode = new ENode();
        itemNode.level = 3;
        itemNode.type = String.valueOf(ItemRegister.TYPE_GOTO_TOP);
        itemNode.data = new EData();
        EItemClassicData data = new EItemClassicData();
        data.title = "回到顶部";
        data.bgPic = "local:goto_top_btn_icon_normal";
        data.focusPic = "local:goto_top_btn_icon_focus";
        data.bizType = "URI";
        XJsonObject extraJson = new XJsonObject();
        extraJson.put("uri", "yunostv_yingshi://goto_top");
        EExtra extra = new EExtra();
        extra.xJsonObject = extraJson;
        data.extra = extra;
        itemNode.data.s_data = data;
        itemNode.report = new EReport();
        itemNode.report.map = itemNode.report.getMap();
        itemNode.report.map.put("channel_id", pageId);
        if (pageNode != null && pageNode.report != null && pageNode.report.map != null) {
            String channelName = pageNode.report.map.get("channel_name");
            if (!TextUtils.isEmpty(channelName)) {
                itemNode.report.map.put("channel_name", channelName);
            }
        }

        // 随心看
        ENode lunboNode = new ENode();
        lunboNode.level = 3;
        lunboNode.type = String.valueOf(ItemRegister.TYPE_GOTO_TOP);
        lunboNode.data = new EData();
        EItemClassicData lunboData = new EItemClassicData();
        lunboData.title = "随心看";
        lunboData.bgPic = "local:carousel_btn_icon_normal";
        lunboData.focusPic = "local:carousel_btn_icon_focus";
        lunboData.bizType = "URI";
        XJsonObject lunboExtraJson = new XJsonObject();
        lunboExtraJson.put("uri", "yunostv_yingshi://new_lunbo");
        EExtra lunboExtra = new EExtra();
        lunboExtra.xJsonObject = lunboExtraJson;
        lunboData.extra = lunboExtra;
        lunboNode.data.s_data = lunboData;
        lunboNode.report = new EReport();
        lunboNode.report.map = lunboNode.report.getMap();
        lunboNode.report.map.put("channel_id", pageId);
        if (pageNode != null && pageNode.report != null && pageNode.report.map != null) {
            String channelName = pageNode.report.map.get("channel_name");
            if (!TextUtils.isEmpty(channelName)) {
                lunboNode.report.map.put("channel_name", channelName);
            }
        }

        ENode gotoNode = new ENode();
        gotoNode.level = 3;
        gotoNode.type = String.valueOf(ItemRegister.TYPE_GOTO_TOP);
        gotoNode.addNode(itemNode);
        gotoNode.addNode(lunboNode);
        gotoNode.data = new EData();
        EItemClassicData gotoData = new EItemClassicData();
        gotoData.title = "没有找到想看的？试试随心看吧";
        gotoNode.data.s_data = gotoData;
        gotoNode.report = new EReport();
        gotoNode.report.map = gotoNode.report.getMap();
        gotoNode.report.map.put("channel_id", pageId);
        if (pageNode != null && pageNode.report != null && pageNode.report.map != null) {
            String channelName = pageNode.report.map.get("channel_name");
            if (!TextUtils.isEmpty(channelName)) {
                gotoNode.report.map.put("channel_name", channelName);
            }
        }
        node.addNode(gotoNode);

        return node;
    }

    /**
     * Two nulls count as the same and one null as different; otherwise ids are compared with
     * TextUtils.equals, which also treats two null ids as equal.
     */
    private boolean isSameNodeId(ENode node1, ENode node2) {
        boolean same = node1 == null && node2 == null;
        if (!same && node1 != null && node2 != null) {
            same = TextUtils.equals(node1.id, node2.id);
        }
        return same;
    }

    /**
     * FAILED is reported by isLoadFailed and shows the failure tip in the loading footer.
     */
    public enum LoadingState {
        NOT_STARTED,
        LOADING,
        FAILED,
    }
}
