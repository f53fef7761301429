/*
 * Base for the tab content pages of a user-data screen, where each page shows one kind of item
 * such as history, favourites, playlists or reservations in a grid. bindGridView wires the grid so
 * that scrolling pauses image loading, clicks build a TBSInfo and go to the subclass's
 * onItemClicked with currentType, and selection goes to onItemSelected. onTabSelected shows the
 * content view, resets the host's tab, hides the host's hint and, while empty, its action view,
 * and then runs the onTabEntered hook. Clicks, deletions and exposures are reported through
 * EventReporter with a value map built per item type. A subclass must set contentView before
 * onTabSelected runs, because that method uses it without a null check.
 */
package com.youku.tv.userdata.content;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.youku.raptor.foundation.reporter.EventReporter;
import com.yunos.tv.util.MapUtils;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.utils.DeviceParams;
import com.youku.tv.userdata.adapter.holder.ItemViewHolder;
import com.youku.tv.userdata.entity.ReservationInfo;
import com.youku.tv.userdata.widget.HistoryGridView;
import com.youku.tv.userdata.widget.HistoryTabGridView;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.impl.classic.ItemClassicBase;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlFavorDao;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.entity.PlayListItemdb;
import com.yunos.tv.entity.Program;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.FadeAnimationUtils;
import com.yunos.tv.util.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseContentForm extends BaseContentForm2 {
    public static final String TAG = "BaseContentForm";

    /**
     * Item type codes, used both as currentType and as the type argument of reportItemAction and
     * updateProgramStatus; ITEM_TYPE_lable has no case in the reporting switch, so it reports only
     * the shared keys.
     */
    public static final int ITEM_TYPE_his = 1;
    public static final int ITEM_TYPE_fav = 2;
    public static final int ITEM_TYPE_playlist = 3;
    public static final int ITEM_TYPE_release = 4;
    public static final int ITEM_TYPE_liverelease = 5;
    public static final int ITEM_TYPE_lable = 6;
    public static final int ITEM_TYPE_topic = 7;

    public static final int MAX_LIMIT_FAV_HIS = 100;
    /**
     * Fixed at construction and only read back by getTabType; it is separate from currentType,
     * which subclasses change.
     */
    private final int tabType;

    protected BaseActivity activity;

    protected HistoryTabGridView tabGridView;
    protected HistoryGridView gridView;
    protected View contentView;
    protected View tipView;
    protected Object lock = new Object();

    protected boolean isLoading = false;
    protected boolean isEmpty = true;
    /**
     * When true, a newly selected ItemClassicBase cell hides its playing icon, and onTabSelected
     * calls refreshState(false, true).
     */
    protected boolean hidePlayingIcon = false;

    protected int loadCount = 0;
    protected int pageCount = 0;

    protected Map<String, String> extraParams = new HashMap<String, String>();
    protected Map<String, String> pageParams = new HashMap<String, String>();

    protected boolean imageLoadPaused = false;
    protected boolean autoLoad = true;
    /**
     * -1 matches no item type, so isGridFocused falls back to its default limit of 4 and
     * reportItemAction would add no per-type keys.
     */
    protected int currentType = -1;

    protected boolean deleteMode = false;
    /**
     * Static and package-visible, so one value is shared by every form; it is the fade-out
     * duration used by onTabUnselected.
     */
    static int fadeDuration = 10;

    protected AlertDialog2 dialog;

    protected ContentFormHost tabController;

    /**
     * These prefixes are joined with the item id into the yk_scm value, and only for non-delete
     * history, favourite and reservation-list reports.
     */
    protected String historyScmPrefix = "20140708.function.personal_01.PROGRAM_";
    protected String favorScmPrefix = "20140708.function.personal_02.PROGRAM_";
    protected String reservationScmPrefix = "20140708.function.personal_03.PROGRAM_";
    protected boolean editable = false;

    protected final BaseContentForm2.WeakHandler callback;

    /**
     * The context must be a BaseActivity, otherwise the cast throws ClassCastException before any
     * field is set.
     */
    public BaseContentForm(Context context, View view, ContentFormHost tabController, int tabType) {
        super(context, view);
        activity = (BaseActivity) context;
        this.tabController = tabController;
        this.tabType = tabType;
        callback = new BaseContentForm2.WeakHandler(this);
    }

    public int getTabType(){
        return this.tabType;
    }

    public HistoryTabGridView getTabGridView(){
        return this.tabGridView;
    }

    public void setTabGridView(HistoryTabGridView tabGridView){
        this.tabGridView = tabGridView;
    }

    /**
     * The field is assigned even when gridView is null; in that case no listeners are attached and
     * later grid checks see null.
     */
    protected void bindGridView(HistoryGridView gridView) {

        this.gridView = gridView;
        if (this.gridView != null) {
            this.gridView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Only the idle state resumes loading; dragging and settling both pause it, so
                    // images load once the list comes to rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        resumeImageLoad();
                    } else {
                        pauseImageLoad();
                    }
                }

            });
            this.gridView.setOnItemClickListener(new BaseGridView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    // A fresh TBSInfo is built for each click, so the internal source tag never
                    // leaks into the activity's own TBSInfo.
                    TBSInfo tbsInfo = DeviceParams.createTBSInfo(activity);
                    tbsInfo.tbsFromInternal = "my_yingshi";
                    onItemClicked(view, currentType, position, tbsInfo);
                }
            });
            this.gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                        int subposition, boolean selected) {
                    if (BusinessConfig.DEBUG) {
                        Log.d(TAG, "onItemSelected==" + selected + ",position==" + position);
                    }
                    // The cast sits outside the try below, so a child that is not an
                    // ItemViewHolder would throw here; a null child passes the cast and is stopped
                    // by the null check.
                    ItemViewHolder itemHolder = (ItemViewHolder) child;
                    if (itemHolder != null && itemHolder.itemView != null) {
                        // Only a gained selection is forwarded; losing the selection calls no hook
                        // and leaves the playing icon as it is.
                        if (selected) {
                            onItemSelected(position);
                        }

                        if (itemHolder.itemView != null) {
                            // Exceptions from the cell view are caught and printed, so a failing
                            // cell cannot break focus movement in the grid.
                            try {
                                if (BusinessConfig.DEBUG)
                                    Log.d(TAG, "onItemSelected==" + selected + ",position=="
                                            + position + ",itemView=" + itemHolder.itemView);
                                if (itemHolder.itemView instanceof ItemClassicBase) {
                                    ItemClassicBase itemView = (ItemClassicBase) itemHolder.itemView;
                                    if (selected) {
                                        if (hidePlayingIcon) {
                                            itemView.hidePlayingIcon();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public void onTabSelected() {
        android.util.Log.d(TAG, "onTabSelected isEmpty=" + isEmpty);
        // The content view is shown first, but the grid is made visible only when the form holds
        // data, so an empty form keeps its grid hidden.
        contentView.setVisibility(View.VISIBLE);
        if (!isEmpty) {
            // 非空的时候就显示
            if (gridView != null) {
                gridView.setVisibility(View.VISIBLE);
            }
        }
        if (hidePlayingIcon) {
            // The arguments are hidePlayTag = false and hideEmptyTip = true, so the subclass
            // redraws its items while keeping the empty tip hidden.
            refreshState(false, true);
        }

        // A null host is allowed here and skips the host steps, unlike refreshTab and resetTab,
        // which call it unchecked.
        if (tabController != null) {

            tabController.resetTab();

            if (tabController.getNormalHintView() != null) {
                tabController.getNormalHintView().setVisibility(View.GONE);
            }

            // The controller must supply a non-null action view; the forms show it again once
            // they hold data.
            if (isEmpty) {
                tabController.getActionView().setVisibility(View.GONE);
            }

            // The host is notified after its tab and views are updated, and the subclass's
            // onTabEntered hook runs last.
            tabController.onContentTabSelected();
        }
        onTabEntered();

    }

    public void onTabUnselected() {
        android.util.Log.d(TAG, "onTabUnselected");
        // Only the content view fades out; the grid's visibility is left as it is and is set again
        // in onTabSelected.
        FadeAnimationUtils.fadeOut(contentView, fadeDuration);
    }

    protected void onTabEntered() {
    }

    protected void onRefresh() {
    }

    /** The delete-all button of the page: the form's own delete-all (its onRefresh). */
    public void refreshContent() {
        onRefresh();
    }

    public abstract void onItemClicked(View view, int type, int position, TBSInfo tbsInfo);

    public abstract void refreshState(boolean hidePlayTag, boolean hideEmptyTip);

    protected void refreshTab() {
        // tabController must be non-null here, or this throws NullPointerException.
        tabController.refreshTab();
    }

    protected void resetTab() {
        tabController.resetTab();
    }

    public abstract boolean isContentReady();

    public View getContentView() {
        return contentView;
    }

    /**
     * The caller's Program is marked as having no update at once on the calling thread; only the
     * database write runs later on TaskExecutor. A null p throws before any task is queued.
     */
    protected void updateProgramStatus(final int type, final Program p, final boolean updateAll) {
        final ArrayList<Program> list = new ArrayList<Program>();
        p.mHaveUpdate = String.valueOf(0);
        list.add(p);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // With updateAll both tables are written. Otherwise ITEM_TYPE_fav writes only
                // favourites, and every other type, including playlist or topic, writes the
                // last-play table.
                if (updateAll) {
                    SqlFavorDao.updateUpdateStatus(list);
                    SqlLastplayDao.updateUpdateStatus(list, false);
                } else if (type == ITEM_TYPE_fav) {
                    SqlFavorDao.updateUpdateStatus(list);
                } else {
                    SqlLastplayDao.updateUpdateStatus(list, false);
                }
            }
        });
    }

    // 上报条目点击及删除的埋点
    protected void reportItemAction(int type, int position, Object rawData, boolean deleteAll) {
        // A null item reports nothing at all, not even the shared is_login key.
        if (rawData == null) {
            return;
        }
        try {
            String videoid = "";
            String videoname = "";
            ConcurrentHashMap<String, String> valueMap = new ConcurrentHashMap<String, String>();
            // An unmatched rawData type leaves id and name as empty strings, and the report is
            // still sent with them.
            try {
                if (rawData instanceof PlayListItemdb) {
                    PlayListItemdb pib = (PlayListItemdb) rawData;
                    videoid = pib.playListId;
                    videoname = pib.title;
                } else if (rawData instanceof Program) {
                    Program pg = (Program) rawData;
                    videoid = pg.id;
                    videoname = pg.name;
                } else if (rawData instanceof ReservationInfo) {
                    ReservationInfo ri = (ReservationInfo) rawData;
                    videoid = ri.showId;
                    videoname = ri.showName;
                    // This group_title is overwritten by the switch for any type that has a case;
                    // a ReservationInfo sent with ITEM_TYPE_release ends with "reservationlist".
                    MapUtils.put(valueMap, "group_title", "reservation");
                } else if (rawData instanceof LiveReservations) {
                    LiveReservations lr = (LiveReservations) rawData;
                    videoid = lr.liveId;
                    videoname = lr.matchTitle;
                    MapUtils.put(valueMap, "group_title", "live_reservation");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The shared keys are written before the per-type switch, so a switch case can replace
            // any of them, as it does with group_title.
            MapUtils.put(valueMap, "is_login", String.valueOf(LoginManager.instance().isLogin()));
            MapUtils.put(valueMap, "item_id", videoid);
            MapUtils.put(valueMap, "item_name", videoname);
            MapUtils.put(valueMap, "pos", String.valueOf(position));
            MapUtils.put(valueMap, "type", String.valueOf(type));
            TBSInfo.getUTFromMap(valueMap, activity.getTBSInfo());
            switch (type) {
                case ITEM_TYPE_his:
                    MapUtils.put(valueMap, "group_title", "history");
                    MapUtils.put(valueMap, "row", "1");
                    // In delete reports position 0 means the delete-all button and any other
                    // position means one item: position 0 gives "history_delete_all" and position
                    // 3 gives "history_delete_item".
                    if (deleteAll) {
                        MapUtils.put(valueMap, "controlname", position == 0 ? "history_delete_all"
                                : "history_delete_item");
                    } else {
                        MapUtils.put(valueMap, "controlname", "history_" + videoname);
                        // For example an id "abc" gives historyScmPrefix + "abc"; delete reports
                        // carry no yk_scm.
                        MapUtils.put(valueMap, "yk_scm", historyScmPrefix + videoid);
                    }
                    break;
                case ITEM_TYPE_fav:
                    MapUtils.put(valueMap, "group_title", "favor");
                    MapUtils.put(valueMap, "row", "2");
                    if (deleteAll) {
                        MapUtils.put(valueMap, "controlname", position == 0 ? "favor_delete_all"
                                : "favor_delete_item");
                    } else {
                        MapUtils.put(valueMap, "controlname", "favor_" + videoname);
                        MapUtils.put(valueMap, "yk_scm", favorScmPrefix + videoid);
                    }
                    break;
                case ITEM_TYPE_playlist:
                    MapUtils.put(valueMap, "group_title", "playlist");
                    // Row numbers per type are history 1, favourite 2, topic 3, playlist 4,
                    // reservation list 5 and live list 6.
                    MapUtils.put(valueMap, "row", "4");
                    if (deleteAll) {
                        MapUtils.put(valueMap, "controlname",
                                position == 0 ? "playlist_delete_all" : "playlist_delete_item");
                    } else {
                        // Playlist, live-list and topic clicks carry only a controlname and no
                        // yk_scm.
                        MapUtils.put(valueMap, "controlname", "playlist_" + videoname);
                    }
                    break;
                case ITEM_TYPE_release:
                    MapUtils.put(valueMap, "group_title", "reservationlist");
                    MapUtils.put(valueMap, "row", "5");
                    if (deleteAll) {
                        MapUtils.put(valueMap, "controlname",
                                position == 0 ? "reservationlist_delete_all"
                                        : "reservationlist_delete_item");
                    } else {
                        MapUtils.put(valueMap, "controlname", "reservationlist_" + videoname);
                        MapUtils.put(valueMap, "yk_scm", reservationScmPrefix + videoid);
                    }
                    break;
                case ITEM_TYPE_liverelease:
                    MapUtils.put(valueMap, "group_title", "livelist");
                    MapUtils.put(valueMap, "row", "6");
                    if (deleteAll) {
                        MapUtils.put(valueMap, "controlname",
                                position == 0 ? "livelist_delete_all" : "livelist_delete_item");
                    } else {
                        MapUtils.put(valueMap, "controlname", "livelist_" + videoname);
                    }
                    break;
                case ITEM_TYPE_topic:
                    MapUtils.put(valueMap, "group_title", "topiclist");
                    MapUtils.put(valueMap, "row", "3");
                    if (deleteAll) {
                        MapUtils.put(valueMap, "controlname",
                                position == 0 ? "topiclist_delete_all" : "topiclist_delete_item");
                    } else {
                        MapUtils.put(valueMap, "controlname", "topiclist_" + videoname);
                    }
                    break;
                default:
                    break;
            }

            // Every item type uses this one click event name, told apart only by the group_title,
            // row and type values in the map.
            EventReporter.getInstance().reportClick("Click_History_Favor_All", valueMap,
                    activity.getPageName(), activity.getTBSInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one exposure under a fixed event name with the login state and the given name;
     * failures are printed and swallowed.
     */
    protected void reportExposure(String exp_name) {
        try {
            android.util.Log.d(TAG, "tbsExp:name==" + exp_name);
            ConcurrentHashMap<String, String> valueMap = new ConcurrentHashMap<String, String>();
            MapUtils.put(valueMap, "is_login", String.valueOf(LoginManager.instance().isLogin()));
            MapUtils.put(valueMap, "exp_name", exp_name);
            TBSInfo.getUTFromMap(valueMap, activity.getTBSInfo());
            EventReporter.getInstance().reportExposure("exp_history", valueMap, activity.getPageName(),
                    activity.getTBSInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onItemSelected(int pos) {
    }

    public boolean isHidePlayingIcon() {
        return hidePlayingIcon;
    }

    /**
     * True only while the grid has focus on one of the first few cells: positions 0 to 3 for
     * playlist and topic, 0 to 2 for live list, and 0 to 4 otherwise. A playlist at position 3
     * gives true, at 4 false; a negative position gives false.
     */
    public boolean isGridFocused() {
        int maxPosition = 4;
        if (currentType == ITEM_TYPE_playlist || currentType == ITEM_TYPE_topic) {
            maxPosition = 3;
        } else if (currentType == ITEM_TYPE_liverelease) {
            maxPosition = 2;
        }
        return gridView != null && gridView.hasFocus() && gridView.getSelectedPosition() >= 0
                && gridView.getSelectedPosition() <= maxPosition;
    }

    public boolean isTabGridFocused() {
        // True only when the tab grid holds focus on its first entry.
        return tabGridView != null && tabGridView.hasFocus() && tabGridView.getSelectedPosition() == 0;
    }

    protected boolean hasHistoryData() {
        try {
            // Any non-empty stored "his_sqldata" string counts as having history; an empty or
            // missing value, or an exception, gives false.
            String sqlData = DeviceInfo.getString("his_sqldata", "");
            if (!TextUtils.isEmpty(sqlData)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    protected void pauseImageLoad() {
        if (UIKitConfig.isDebugMode()) {
            android.util.Log.i("BaseContentForm", "Image_Loader pauseLoadImage");
        }
        // Device level 0 or below uses the low-end loader calls; resumeImageLoad makes the same
        // test, so each pause is undone by the matching resume.
        if (MiscUtils.getDeviceLevel() <= 0) {
            ImageLoader.pauseLoadLowEnd(context);
        } else {
            ImageLoader.pauseLoad(context);
        }
    }

    protected void resumeImageLoad() {
        if (UIKitConfig.isDebugMode()) {
            android.util.Log.i("BaseContentForm", "Image_Loader resumeLoadImage");
        }
        if (MiscUtils.getDeviceLevel() <= 0) {
            ImageLoader.resumeLoadLowEnd(context);
        } else {
            ImageLoader.resumeLoad(context);
        }
    }
}
