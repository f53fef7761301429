/*
 * Finds the frame's views once in the root layout, wires the edit, delete and clear-all buttons to
 * whichever form is current, and builds the tab list whose selection drives selectTab. Forms are
 * created lazily, cached by tab index, and swapped by showContentForm, which hides the earlier
 * form's view instead of removing it. Tab selections only take effect after setFocusStarted(true).
 * Forms call back into the host to switch hints, block tab focus in delete mode and hide the
 * buttons when they are empty; release ends every cached form.
 */
package com.youku.tv.userdata.content;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.userdata.widget.HistoryTabGridView;
import com.youku.tv.userdata.widget.TopToolBar;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.boutique.R;

import java.util.HashMap;
import java.util.Map;

/**
 * My Yingshi's frame around its content forms: the tab list on the left (history, favourites,
 * favourite topics, favourite play lists, reservations, live reservations), the content area
 * where the selected tab's form shows, the edit, delete and clear-all buttons over it and the
 * hints under it. A tab's form is made when the tab is first selected.
 */
public class ContentFormHost {
    /**
     * Tab indices, matching the cases of createForm.
     */
    public static final int TAB_HISTORY = 0;
    public static final int TAB_FAVOR = 1;
    public static final int TAB_TOPIC = 2;
    public static final int TAB_PLAYLIST = 3;
    public static final int TAB_RESERVATION = 4;
    public static final int TAB_LIVE = 5;

    /** Set while another tab shows; the form reloads when it is shown again. */
    public boolean needUpdateFavor = false;
    public boolean needUpdateHistory = false;
    public boolean needUpdateReservation = false;

    private final BaseActivity activity;
    private final FocusRootLayout rootLayout;
    private final HistoryTabGridView tabListView;
    private final ViewGroup contentLayout;
    private final ViewGroup editButtonLayout;
    private final View editButton;
    private final View deleteButton;
    private final View clearAllButton;
    private final View normalHintView;
    private final View deleteHintView;
    private final View menuTipView;
    /**
     * Forms made so far, keyed by tab index. selectTab calls onCreate only when it creates a form,
     * and reuses the form after that.
     */
    private final Map<Integer, BaseContentForm> forms = new HashMap<Integer, BaseContentForm>();
    private TopToolBar topToolBar;
    /**
     * Null until the first form shows, and null again after release; the button listeners and the
     * delegating methods check for that.
     */
    private BaseContentForm currentForm;
    private int defaultTab = 0;
    private int selectedTab = 0;
    /**
     * False until setFocusStarted(true); until then, selection changes in the tab list make no
     * form.
     */
    private boolean focusStarted = false;

    public ContentFormHost(BaseActivity activity, FocusRootLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        tabListView = (HistoryTabGridView) rootLayout.findViewById(R.id.myyingshi_tab_list);
        contentLayout = (ViewGroup) rootLayout.findViewById(R.id.myyingshi_content);
        editButtonLayout = (ViewGroup) rootLayout.findViewById(R.id.myyingshi_edit_layout);
        editButton = rootLayout.findViewById(R.id.myyingshi_edit);
        deleteButton = rootLayout.findViewById(R.id.myyingshi_delete);
        clearAllButton = rootLayout.findViewById(R.id.myyingshi_clear_all);
        normalHintView = rootLayout.findViewById(R.id.myyingshi_normal_hint);
        deleteHintView = rootLayout.findViewById(R.id.myyingshi_delete_hint);
        menuTipView = rootLayout.findViewById(R.id.myyingshi_menu_tip);
        // Edit asks the current form to refresh its state with both flags true; nothing happens
        // while no form is shown.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentForm != null) {
                    currentForm.refreshState(true, true);
                }
            }
        });
        // Delete and clear all share one listener, which calls refreshContent on the current form.
        View.OnClickListener deleteAll = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentForm != null) {
                    currentForm.refreshContent();
                }
            }
        };
        deleteButton.setOnClickListener(deleteAll);
        clearAllButton.setOnClickListener(deleteAll);
    }

    /**
     * Only the content tag is kept, as the root layout's tag; tbsInfo is not used here.
     */
    public void setPageInfo(TBSInfo tbsInfo, String contentTag) {
        rootLayout.setTag(contentTag);
    }

    public void setTopToolBar(TopToolBar topToolBar) {
        this.topToolBar = topToolBar;
    }

    public void setDefaultTab(int index) {
        defaultTab = index;
    }

    public int getDefaultIndex() {
        return defaultTab;
    }

    public void setSelectedTab(int index) {
        selectedTab = index;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /** The tab names in the tab list; a tab selected shows its form. */
    public void initTabs() {
        final String[] names = activity.getResources().getStringArray(R.array.myyingshi_tabs);
        tabListView.setNumColumns(1);
        tabListView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.myyingshi_tab_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(names[position]);
                // Marks the row of selectedTab, so the selected look follows that field each time
                // a row is bound.
                holder.itemView.setSelected(position == selectedTab);
            }

            @Override
            public int getItemCount() {
                return names.length;
            }
        });
        // Places the list on selectedTab before the listener is attached.
        tabListView.setSelectedPosition(selectedTab);
        tabListView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition, boolean selected) {
                // Acts only for a newly selected row that is not the current tab, and only once
                // focus has started, so selecting the same tab again does not rebuild its form.
                if (selected && position != selectedTab && focusStarted) {
                    selectTab(position);
                }
            }
        });
    }

    private void selectTab(int index) {
        BaseContentForm form = forms.get(index);
        // A tab without a form gets one here. An index outside the six tabs makes createForm
        // return null, and then nothing changes.
        if (form == null) {
            form = createForm(index);
            if (form == null) {
                return;
            }
            form.onCreate();
        }
        showContentForm(index, form);
    }

    private BaseContentForm createForm(int index) {
        switch (index) {
            case TAB_HISTORY:
                // Every form is given 0 as its fourth argument. The topic and play-list tabs share
                // FavorPlayListForm and differ only by item type.
                return new HistoryContentForm(activity, rootLayout, this, 0);
            case TAB_FAVOR:
                return new FavorContentForm(activity, rootLayout, this, 0);
            case TAB_TOPIC:
                return new FavorPlayListForm(activity, rootLayout, this, 0, BaseContentForm.ITEM_TYPE_topic);
            case TAB_PLAYLIST:
                return new FavorPlayListForm(activity, rootLayout, this, 0, BaseContentForm.ITEM_TYPE_playlist);
            case TAB_RESERVATION:
                return new ReservationContentForm(activity, rootLayout, this, 0);
            case TAB_LIVE:
                return new LiveContentForm(activity, rootLayout, this, 0);
            default:
                return null;
        }
    }

    /** Shows the form of the tab in the content area, in place of the one shown before. */
    public void showContentForm(int index, BaseContentForm form) {
        // Caching here as well means a form passed in from outside is reused by later selectTab
        // calls.
        forms.put(index, form);
        // The earlier form is told it lost its tab, and its view is set GONE but kept in
        // contentLayout.
        if (currentForm != null && currentForm != form) {
            currentForm.onTabUnselected();
            if (currentForm.getContentView() != null) {
                currentForm.getContentView().setVisibility(View.GONE);
            }
        }
        selectedTab = index;
        currentForm = form;
        form.setTabGridView(tabListView);
        View content = form.getContentView();
        // Only a view without a parent is added, so a form shown again is not added a second time,
        // which addView would reject.
        if (content != null && content.getParent() == null) {
            contentLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Called last, after selectedTab, currentForm and the tab grid are set, so the form sees
        // the new state.
        form.onTabSelected();
    }

    public BaseContentForm getCurrentForm() {
        return currentForm;
    }

    /** The item type of the form shown (BaseContentForm.ITEM_TYPE_*), -1 with none. */
    public int getCurrentType() {
        return currentForm != null ? currentForm.currentType : -1;
    }

    public HistoryTabGridView getTabListView() {
        return tabListView;
    }

    public FocusRootLayout getFocusRootLayout() {
        return rootLayout;
    }

    public ViewGroup getEditButtonLayout() {
        return editButtonLayout;
    }

    /** The action that an empty tab hides: the edit button, which a form shows when it holds data. */
    public View getActionView() {
        return editButton;
    }

    public View getEditButton() {
        return editButton;
    }

    public View getDeleteButton() {
        return deleteButton;
    }

    public View getClearAllButton() {
        return clearAllButton;
    }

    public View getNormalHintView() {
        return normalHintView;
    }

    public View getDeleteHintView() {
        return deleteHintView;
    }

    public View getMenuTipView() {
        return menuTipView;
    }

    /** The first focus of the page is placed; from now on a tab selected shows its form. */
    public void setFocusStarted(boolean started) {
        focusStarted = started;
    }

    /** A form in delete mode: the tab list lets no focus in until the form leaves it. */
    public void refreshTab() {
        // Blocking descendant focus keeps focus from moving out of the form into the tab list
        // while deleting.
        tabListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        deleteHintView.setVisibility(View.VISIBLE);
        normalHintView.setVisibility(View.GONE);
    }

    public void resetTab() {
        // Lets the rows of the tab list take focus again; the normal hint is not made visible
        // here.
        tabListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        deleteHintView.setVisibility(View.GONE);
    }

    /** The form shown has nothing: focus goes back to the tab list, the buttons hide. */
    public void onContentEmpty() {
        // All three buttons hide before focus moves, so focus lands in the tab list.
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);
        tabListView.requestFocus();
    }

    public void onContentTabSelected() {
        // The menu tip shows only for the live and reservation forms.
        menuTipView.setVisibility(currentForm instanceof LiveContentForm || currentForm instanceof ReservationContentForm
                ? View.VISIBLE : View.GONE);
    }

    public void pauseImageLoad() {
        if (currentForm != null) {
            currentForm.pauseImageLoad();
        }
    }

    public void focusTopToolBar() {
        if (topToolBar != null) {
            topToolBar.requestFocus();
        }
    }

    public void focusEditButtons() {
        // Focuses the first visible button in the order edit, delete, clear all; if none shows,
        // focus stays where it is.
        for (View button : new View[] {editButton, deleteButton, clearAllButton}) {
            if (button.getVisibility() == View.VISIBLE) {
                button.requestFocus();
                return;
            }
        }
    }

    public void cancelTasks() {
        if (currentForm != null) {
            // Clears every pending callback and message of the current form's callback; the other
            // cached forms are not touched.
            currentForm.callback.removeCallbacksAndMessages(null);
        }
    }

    /** Ends every form made. */
    public void release() {
        // Every cached form gets onDestroy, not only the current one. Afterwards the map is empty,
        // so a later selectTab would build fresh forms.
        for (BaseContentForm form : forms.values()) {
            form.onDestroy();
        }
        forms.clear();
        currentForm = null;
    }
}
