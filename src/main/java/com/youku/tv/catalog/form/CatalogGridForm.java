/*
 * Shows catalog items in a five- or four-column vertical grid and pages more of them in through
 * the presenter as the user scrolls. The presenter arrives through onData, and each result comes
 * back through showResult. showResult drops results that were requested for a tab other than the
 * tab form's current selection, then hands the rest to showCatalogData. showCatalogData resets the
 * grid for page 1 and appends later pages. The tab form's selected index decides which presenter
 * call fetches the next page, and filter selections live in the FilterAdapter. setTabForm must run
 * before any scroll or result arrives, because both paths read tabForm.
 */
package com.youku.tv.catalog.form;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.interceptor.FocusInterceptHelper;
import com.youku.raptor.framework.layout.RecyclerView;
import com.youku.raptor.framework.model.Form;
import com.yunos.tv.common.utils.ScreenUtils;
import com.youku.tv.catalog.activity.CatalogListActivity;
import com.youku.tv.catalog.adapter.FilterAdapter;
import com.youku.tv.catalog.adapter.listener.CatalogLoadCallback;
import com.youku.tv.catalog.entity.CatalogPageData;
import com.youku.tv.catalog.entity.FilterInfo;
import com.youku.tv.catalog.presenter.FormPresenterContract;
import com.youku.uikit.widget.SpaceItemDecoration;
import com.yunos.tv.image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class CatalogGridForm extends Form implements FormPresenterContract.ListView {
    private FilterAdapter adapter;
    private SpaceItemDecoration spaceDecoration;

    private String catalogId;
    private View filterKeyLayout;
    private TextView filterText;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    /**
     * hasMore holds the next flag of the latest page. canLoadMore is set when a page is shown and
     * cleared as soon as a next-page request is sent, so scrolling issues at most one request
     * until the next result arrives.
     */
    private boolean hasMore = false;
    private boolean canLoadMore = false;
    /**
     * Holds the number of the last page shown, and stays -1 until the first result. The scroll
     * listener pre-increments it, so after page 1 has been shown the next request asks for page 2.
     */
    private int pageIndex = -1;
    private long categoryId;
    private FormPresenterContract.FormView presenter;
    private TabListForm tabForm;
    private ArrayList<String> selectedFilters;

    private ScrollIdleListener scrollListener;
    private CatalogListActivity.PresenterCallback activityCallback;

    public CatalogGridForm(RaptorContext frameworkContext, ViewGroup root, CatalogListActivity.PresenterCallback cb) {
        super(frameworkContext, root);
        this.activityCallback = cb;
        initViews();
    }

    private void initViews() {
        filterKeyLayout = rootView.findViewById(R.id.filter_key_layout_container);
        filterText = (TextView) rootView.findViewById(R.id.filter_txt);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.right_content);
        recyclerView.setMemoryFocus(true);
        recyclerView.setFocusStrictModeInDirection(83);
        raptorContext.setFormParam(raptorContext.getFormParam());
        layoutManager = new GridLayoutManager(raptorContext.getContext(), 5);
        // View types -1 and -2 take all 5 spans and every other item takes 1. For example, a
        // full-row item followed by 12 items lays out as rows of 1, 5, 5 and 2 cells.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) == -1 || adapter.getItemViewType(position) == -2) ? 5 : 1;
            }
        });
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMemoryFocus(true);
        spaceDecoration = new SpaceItemDecoration(ScreenUtils.dpToPx(raptorContext.getContext(), 16.0f), ScreenUtils.dpToPx(raptorContext.getContext(), 16.0f));
        recyclerView.addItemDecoration(spaceDecoration);
        recyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This test runs on every scroll event while the last adapter position is fully
                // visible. Clearing canLoadMore below is what keeps repeated events from sending
                // the same page request again.
                if ((layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) && hasMore && canLoadMore) {
                    // With no tab selected, the next page is a filtered list built from the
                    // adapter's current selections, with no callback. Direct load asks for the
                    // whole catalog by the parsed catalogId. Otherwise the selected tab's type
                    // picks the call: 1 for shows, 2 for topics. Any other type sends no request.
                    // Every page asks for 60 items.
                    if (tabForm.isNoneSelected()) {
                        presenter.getFilterVideoList(-1, catalogId, getFilterMap(), ++pageIndex, 60, null);
                    } else if (useDirectLoad) {
                        presenter.getVideoShowList(true, 0, Long.parseLong(catalogId), ++pageIndex, 60);
                    } else {
                        int index = tabForm.getSelectedIndex();
                        int type = tabForm.getTypeAt(index);
                        if (type == 1) {// show
                            presenter.getVideoShowList(false, index, categoryId, ++pageIndex, 60);
                        } else if (type == 2) {//topic
                            presenter.getVideoTopicList(index, categoryId, ++pageIndex, 60);
                        }
                    }

                    canLoadMore = false;
                }
            }

            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A state of 0 is RecyclerView.SCROLL_STATE_IDLE, so the listener hears every stop
                // of scrolling.
                if (newState == 0 && scrollListener != null) {
                    scrollListener.onIdle();
                }

                // This only runs with no tab selected. The summary bar hides while position 0 is
                // fully visible at the top, and it reappears once the grid scrolls past that
                // position.
                if (newState == 0 && tabForm.isNoneSelected()) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        if (filterKeyLayout.getVisibility() != View.GONE) {
                            filterKeyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // The text is rebuilt only on the change from GONE to VISIBLE. It joins
                        // non-empty values other than the literal "null", each followed by two
                        // spaces. For example, values "Action", "" and "null" give "Action  ".
                        if (filterKeyLayout.getVisibility() == View.GONE) {
                            filterKeyLayout.setVisibility(View.VISIBLE);
                            Iterator<Map.Entry<String, String>> it = adapter.getSelectedFilters().entrySet().iterator();
                            StringBuilder sb = new StringBuilder();
                            while (it.hasNext()) {
                                Map.Entry<String, String> entry = it.next();
                                String value = entry.getValue();
                                if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, "null")) {
                                    sb.append(value).append("  ");
                                }
                            }
                            filterText.setText(sb.toString());
                        }
                    }
                }
            }
        });
        // Image loading pauses for the length of a long up/down key press and resumes when the
        // press ends.
        recyclerView.setUpDownKeyLongPressedFinishedCallback(new RecyclerView.UpDownKeyLongPressedCallback() {
            @Override
            public void onUpDownKeyLongPressedBegin() {
                ImageLoader.pause(raptorContext.getContext());
            }

            @Override
            public void onUpDownKeyLongPressedEnd() {
                ImageLoader.resume(raptorContext.getContext());
            }
        });
        // Reports down and right focus moves as intercepted and lets up and left moves pass.
        FocusInterceptHelper.setInterceptor(recyclerView, new FocusInterceptHelper.Interceptor() {
            @Override
            public boolean intercept(int direction, int viewId, View currentView) {
                if (direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT) {
                    return true;
                }

                return false;
            }
        });

        // The span lookup and the scroll callbacks read adapter lazily, so none of them may run
        // before it is assigned here.
        adapter = new FilterAdapter(raptorContext, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns false and changes nothing for any result that is not CatalogPageData. lastItem is
     * read before updateData so that the change notifications can compare the old and new counts.
     */
    public boolean showCatalogData(Object result, boolean clear) {
        if (result instanceof CatalogPageData) {
            CatalogPageData data = (CatalogPageData)result;
            if (clear) {
                recyclerView.scrollToPosition(0);
            }

            int lastItem = adapter.getItemCount();
            adapter.updateData(data, clear);

            if (clear) {
                // Kinds 0 and 2 redraw everything. Kind 2 switches to 4 columns with 16dp and 28dp
                // spacing. Kind 1 keeps 5 columns and notifies changes by range.
                if (data.kind == 0) {
                    layoutManager.setSpanCount(5);
                    spaceDecoration.setSpacing(ScreenUtils.dpToPx(raptorContext.getContext(), 16.0f), ScreenUtils.dpToPx(raptorContext.getContext(), 16.0f));
                    adapter.notifyDataSetChanged();
                } else if (data.kind == 1) {
                    layoutManager.setSpanCount(5);
                    spaceDecoration.setSpacing(ScreenUtils.dpToPx(raptorContext.getContext(), 16.0f), ScreenUtils.dpToPx(raptorContext.getContext(), 16.0f));
                    int newItem = adapter.getItemCount();
                    // keep the first item when the adapter has a header
                    int insertPostion = (lastItem <= 1 || !adapter.hasFilters()) ? 0 : 1;
                    // For example, with filters, lastItem 31 and newItem 20 give insertPostion 1.
                    // That removes 30 items from position 1, inserts 19 at position 1 and marks 30
                    // as changed.
                    adapter.notifyItemRangeRemoved(insertPostion, lastItem - insertPostion);
                    adapter.notifyItemRangeInserted(insertPostion, newItem - insertPostion);
                    adapter.notifyItemRangeChanged(insertPostion, Math.max(lastItem, newItem) - insertPostion);
                } else if (data.kind == 2) {
                    layoutManager.setSpanCount(4);
                    spaceDecoration.setSpacing(ScreenUtils.dpToPx(raptorContext.getContext(), 16.0f), ScreenUtils.dpToPx(raptorContext.getContext(), 28.0f));
                    adapter.notifyDataSetChanged();
                }

                // A reset scrolls without a scroll-state change, so the idle listener is told here
                // instead.
                if (scrollListener != null) {
                    scrollListener.onIdle();
                }
            } else {
                // An appended page only notifies the new tail. For example, going from 60 to 120
                // items inserts and changes 60 items starting at position 60.
                adapter.notifyItemRangeInserted(lastItem, adapter.getItemCount() - lastItem);
                adapter.notifyItemRangeChanged(lastItem, adapter.getItemCount() - lastItem);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows or hides the page's no-data view.
     */
    public void showEmptyView(String message, boolean show) {
        ((CatalogListActivity) raptorContext.getContext()).setLoadingVisible(show);
    }

    /**
     * The summary of the chosen filter values shown above the grid.
     */
    public void updateFilterTitle(String title) {
        filterText.setText(title);
    }

    public void setFilterList(List<FilterInfo> filters) {
        //设置筛选信息
        adapter.setFilterInfos(filters);
    }

    @Override
    public ViewGroup getContentView() {
        return recyclerView;
    }

    @Override
    public void onLoadStart() {
        activityCallback.onLoadStart();
    }

    @Override
    public void onFinish() {
        activityCallback.onFinish();
    }

    @Override
    public void onData(FormPresenterContract.FormView formPresenterView) {
        this.presenter = formPresenterView;
    }

    /**
     * A failed refresh empties the grid, while a failed later page keeps the pages already shown.
     * Either way the failure is passed on to the activity.
     */
    @Override
    public void onFail(Throwable error, boolean refresh) {
        if (adapter != null && refresh) {
            adapter.clearItems();
        }

        activityCallback.onFail(error, refresh);
    }

    @Override
    public void showResult(Object result) {
        if (result instanceof CatalogPageData) {
            CatalogPageData data = (CatalogPageData)result;
            // data.type is compared with the selected tab index, which is -1 with no tab selected.
            // A response that arrives after a tab switch is therefore discarded, and canLoadMore
            // stays false.
            if (tabForm.getSelectedIndex() != data.type) {
                return;
            }

            // Page 1 replaces the grid and any other page appends to it. hasMore is false when
            // data.data is null.
            pageIndex = data.page;
            showCatalogData(data, pageIndex == 1);
            hasMore = data.data != null && data.data.next;
            canLoadMore = true;
            // Filters preset through setSelectedFilters move the selection to position 1 once more
            // than 6 items exist. Focus is requested in a posted runnable so it runs after layout,
            // and this happens only once. Otherwise only the first shown result takes focus,
            // because firstLoad is cleared after any matching result.
            if (tabForm.isNoneSelected() && pendingFocus && adapter.getItemCount() > 6) {
                recyclerView.setSelectedPositionSmooth(1);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.requestFocus();
                    }
                });
                pendingFocus = false;
            } else if (firstLoad) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.requestFocus();
                    }
                });
            }

            firstLoad = false;
        }
    }

    /**
     * Starts page 1 with the caller's map and callback. Later pages loaded by scrolling use
     * getFilterMap and no callback.
     */
    public void loadFilteredCatalog(Map<String, String> filterMap, final CatalogLoadCallback callback) {
        pageIndex = 1;
        presenter.getFilterVideoList(-1, catalogId, filterMap, pageIndex, 60, callback);
    }

    public void setCategoryId(long param) {
        categoryId = param;
    }

    public void setCatalogIdText(String text) {
        this.catalogId = text;
    }

    /**
     * Also hands both forms to the adapter's callbacks.
     */
    public void setTabForm(TabListForm form) {
        tabForm = form;
        adapter.setCallbacks(form, this);
    }

    public ArrayList<String> getSelectedFilters() {
        return selectedFilters;
    }

    private boolean pendingFocus = false;
    private boolean firstLoad = true;


    /**
     * Splits on commas, so "a,b" becomes ["a", "b"] and sets pendingFocus. An empty or null string
     * clears the list but leaves pendingFocus unchanged.
     */
    public void setSelectedFilters(String filters) {
        if (!TextUtils.isEmpty(filters)) {
            String params[] = filters.split(",");
            selectedFilters = new ArrayList<String>(Arrays.asList(params));
            if (selectedFilters != null && selectedFilters.size() > 0) {
                pendingFocus = true;
            }
        } else {
            selectedFilters = null;
        }
    }

    /**
     * Only consulted by the scroll listener, and only when a tab is selected.
     */
    private boolean useDirectLoad = false;

    public void setDirectLoad(boolean enable) {
        useDirectLoad = enable;
    }

    public HashMap<String, String> getFilterMap() {
        return adapter.getSelectedFilters();
    }

    public interface ScrollIdleListener {
        void onIdle();
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public FilterAdapter getAdapter() {
        return adapter;
    }

    public void setScrollListener(ScrollIdleListener l) {
        scrollListener = l;
    }

    /**
     * Only resets the adapter's remembered focus and loads nothing.
     */
    public void refresh() {
        adapter.resetLastFocus();
    }


}
