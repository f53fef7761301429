/*
 * Drives the left column: a vertical tab list of catalogs plus a filter button, with a selected
 * index of -1 meaning no tab. Choosing a tab records the index, tells the select listener, and
 * asks the presenter for page 1 of that catalog. During a long up/down key press, loading is
 * deferred until the press ends. Focus that enters the column is routed to the filter button when
 * no tab is selected and to the tab list otherwise. setPresenter and setCatalogs must have run
 * before any load is sent.
 */
package com.youku.tv.catalog.form;

import com.yunos.tv.common.log.Logger2;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.interceptor.FocusInterceptHelper;
import com.youku.raptor.framework.model.Form;
import com.yunos.tv.common.utils.ScreenUtils;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.catalog.adapter.CatalogAdapter;
import com.youku.tv.catalog.entity.ECatalog;
import com.youku.tv.catalog.presenter.FormPresenterImpl;
import com.youku.uikit.widget.SpaceItemDecoration;
import com.youku.uikit.widget.TabListVerticalView;
import com.yunos.tv.config.BusinessConfig;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class TabListForm extends Form {
    private TabListVerticalView tabList;
    private View leftLayout;
    private View filterKeyLayout;
    private LinearLayout filterBtn;
    private CatalogAdapter tabAdapter;

    /**
     * -1 means no tab is selected. CatalogGridForm compares result types against this index and
     * reads it to choose the paging call.
     */
    private int selectedIndex = -1;
    private String catalogId;
    private List<ECatalog> catalogs;
    private FormPresenterImpl presenter;
    private TabSelectListener selectListener;
    private boolean filterBtnEnabled;
    private boolean tabEnabled = true;
    private boolean userSelected = false;
    /**
     * When true, every tab load asks for the whole catalog by catalogId instead of by the tab's
     * own id.
     */
    private boolean loadAll = false;

    public TabListForm(RaptorContext frameworkContext, ViewGroup root) {
        super(frameworkContext, root);
        initViews();
    }

    private void initViews() {
        filterKeyLayout = rootView.findViewById(R.id.filter_key_layout_container);
        filterBtn = (LinearLayout)rootView.findViewById(R.id.filter_btn);
        leftLayout = rootView.findViewById(R.id.left_lay);
        // Down on the filter button selects the first tab and focuses the list. Only the key-down
        // event is consumed.
        rootView.findViewById(R.id.filter_btn).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    tabList.setSelectedPosition(0);
                    tabList.requestFocus();
                    return true;
                }
                return false;
            }
        });
        FocusInterceptHelper.setInterceptor(leftLayout, new FocusInterceptHelper.Interceptor() {
            @Override
            public boolean intercept(int direction, int viewId, View currentView) {
                if (direction == View.FOCUS_LEFT) {
                    return true;
                }
                return false;
            }
        });
        // When the column itself gets key focus, it passes that focus on to the filter button or
        // the tab list, depending on whether a tab is selected.
        leftLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !rootView.isInTouchMode()) {
                    if (isNoneSelected()) {
                        filterBtn.requestFocus();
                    } else {
                        tabList.requestFocus();
                    }
                }
            }
        });
        tabList = (TabListVerticalView)rootView.findViewById(R.id.list_tab);
        tabList.addItemDecoration(new SpaceItemDecoration(0, ScreenUtils.dpToPx(raptorContext.getContext(), 3.0f)));
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    requestTabFocus();
                }
            }
        });

        // Left and down moves out of the tab list are reported as intercepted.
        FocusInterceptHelper.setInterceptor(tabList, new FocusInterceptHelper.Interceptor() {
            @Override
            public boolean intercept(int direction, int viewId, View currentView) {
                if (direction == View.FOCUS_LEFT || direction == View.FOCUS_DOWN) {
                    return true;
                }
                return false;
            }
        });
        // Clicks select and load a tab only in touch mode.
        tabList.setOnItemClickListener(new BaseGridView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                if (rootView.isInTouchMode()) {
                    setSelectedIndex(position);
                    loadCatalog(position);
                }
            }
        });
        // When the list gains key focus, the filter button is restyled to its unselected look. The
        // adapter hears both focus gain and focus loss.
        tabList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!rootView.isInTouchMode()){
                    if (hasFocus) {
                        TextView tv = (TextView)rootView.findViewById(R.id.filter_btn_text);
                        ImageView iv = (ImageView)rootView.findViewById(R.id.filter_btn_icon);
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tv.setTextColor(raptorContext.getResourceKit().getColor(R.color.item_text_color_unselect));
                        iv.setImageDrawable(raptorContext.getResourceKit().getDrawable(R.drawable.filter_icon_normal));
                        rootView.findViewById(R.id.divider).setBackgroundResource(R.drawable.item_text_normal);
                    }
                    tabAdapter.setFocusState(hasFocus);
                }
            }
        });
        // onItemSelected skips loading while a key is long-pressed. Loading the final position
        // here means a fast scroll sends a single request.
        tabList.setUpDownKeyLongPressedFinishedCallback(new TabListVerticalView.UpDownKeyLongPressListener() {
            @Override
            public void onLongPressStart() {
                if (BusinessConfig.DEBUG) {
                    Logger2.d("ProgramTabListForm", "onUpDownKeyLongPressedBegin");
                }
            }

            @Override
            public void onLongPressEnd() {
                if (BusinessConfig.DEBUG) {
                    Logger2.d("ProgramTabListForm", "onUpDownKeyLongPressedEnd");
                }
                loadCatalog(tabList.getSelectedPosition());
            }
        });

        tabAdapter = new CatalogAdapter(raptorContext, tabList, this);
        tabList.setAdapter(tabAdapter);
    }

    public void setTabEnabled(boolean enable) {
        tabEnabled = enable;
    }

    public void setFilterBtnVisible(boolean enable) {
        filterBtnEnabled = enable;
        updateFilterBtn();
    }

    /** Whether the page offers the filters (the filter button shows). */
    public boolean isFilterEnabled() {
        return filterBtnEnabled;
    }

    /**
     * When shown, the button reports left moves as intercepted. When hidden, it is set to GONE.
     */
    private void updateFilterBtn() {
        if (filterBtn != null) {
            if (filterBtnEnabled) {
                filterBtn.setVisibility(View.VISIBLE);
                FocusInterceptHelper.setInterceptor(filterBtn, new FocusInterceptHelper.Interceptor() {
                    @Override
                    public boolean intercept(int direction, int viewId, View currentView) {
                        if (direction == View.FOCUS_LEFT) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            } else {
                filterBtn.setVisibility(View.GONE);
                filterBtn.setFocusable(true);
            }
        }
    }

    @Override
    public ViewGroup getContentView() {
        return tabList;
    }

    /**
     * Does nothing in touch mode. Otherwise it also syncs the adapter's focus state with the
     * target it picked.
     */
    public void requestTabFocus() {
        if (!rootView.isInTouchMode()) {
            if (isNoneSelected()) {
                filterBtn.requestFocus();
                if (tabAdapter != null) {
                    tabAdapter.setFocusState(false);
                }
            } else if (tabList != null){
                tabList.requestFocus();
                if (tabAdapter != null) {
                    tabAdapter.setFocusState(true);
                }
            }
        }
    }

    public boolean isNoneSelected() {
        return selectedIndex == -1;
    }

    /**
     * The summary bar is hidden only when loading happens, that is, when no long press is under
     * way.
     */
    public void onItemSelected(int position) {
        setSelectedIndex(position);
        if (!tabList.isKeyLongPressed()) {
            loadCatalog(position);
            //隐藏选中的筛选内容图标
            if (filterKeyLayout.getVisibility() == View.VISIBLE) {
                filterKeyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing is loaded without a presenter or catalogs, or for a position at or past the list
     * size. The request is tagged with selectedIndex rather than position, which matches the check
     * in showResult. A non-numeric id is logged in debug builds and nothing is requested.
     */
    private void loadCatalog(int position) {
        if (presenter == null || catalogs == null) {
            return;
        }

        int size = catalogs.size();
        try {
            if (size > position) {
                if (loadAll) {
                    presenter.getVideoShowList(true, 0, Long.parseLong(catalogId), 1, 60);
                } else {//分类视图
                    long caId = Long.parseLong(catalogs.get(position).id);
                    int type = catalogs.get(position).type;
                    if (type == 1) {// show
                        presenter.getVideoShowList(false, selectedIndex, caId, 1, 60);
                    } else if (type == 2) {//topic
                        presenter.getVideoTopicList(selectedIndex, caId, 1, 60);
                    }

                    // Passes the tab's id to the grid so that later pages fetched by scrolling ask
                    // for the same category.
                    if ((presenter.getView() instanceof CatalogGridForm)) {
                        ((CatalogGridForm) presenter.getView()).setCategoryId(caId);
                    }
                }
            }
        } catch (NumberFormatException ex) {
            if (BusinessConfig.DEBUG) {
                Logger2.w("ProgramTabListForm", ex.getMessage());
            }
        }
    }

    public void setPresenter(FormPresenterImpl mPresenter) {
        this.presenter = mPresenter;
    }

    public void setCatalogs(List<ECatalog> catalogs) {
        this.catalogs = catalogs;
        tabAdapter.setCatalogs(catalogs);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when no catalogs are set. When the index is out of range, including -1, it
     * returns a new placeholder each call with id "-1" and type -1.
     */
    public ECatalog getSelectedCatalog() {
        ECatalog catalog;
        if (catalogs != null) {
            if (selectedIndex >= 0 && selectedIndex < catalogs.size()) {
                catalog = catalogs.get(selectedIndex);
            } else {
                catalog = new ECatalog();
                catalog.name = "筛选";
                catalog.id = "-1";
                catalog.type = -1;
            }

        } else {
            catalog = null;
        }
        return catalog;
    }

    public int getTypeAt(int index) {
        // Returns -1 for an index past the end or for a null entry.
        return (catalogs != null && catalogs.size() > index && catalogs.get(index) != null) ? catalogs.get(index).type : -1;
    }

    public void setUserSelected(boolean selected) {
        userSelected = selected;
    }


    public boolean isUserSelected() {
        return userSelected;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

    public void setCatalogIdText(String text) {
        this.catalogId = text;
    }

    /**
     * Moves the list and marks the choice as made by the user, but unlike setSelectedIndex it
     * neither notifies the listener nor loads anything.
     */
    public void selectPosition(int position) {
        userSelected = true;
        selectedIndex = position;
        tabList.setSelectedPosition(position);
    }

    /**
     * The adapter's focus state is on exactly when a tab is selected. The listener receives the
     * raw position, including -1.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        if (tabAdapter != null) {
            if (selectedIndex == -1) {
                tabAdapter.setFocusState(false);
            } else {
                tabAdapter.setFocusState(true);
            }
        }

        if (selectListener != null) {
            selectListener.onSelected(position);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectListener(TabSelectListener l) {
        selectListener = l;
    }

    public interface TabSelectListener {
        void onSelected(int index);
    }
}
