/*
 * Rebuilds its tabs on every show from what the given player offers at that moment. tabTypes,
 * tabAdapters and the views in tabRow are parallel, and currentTab indexes all three. One
 * horizontal list shows the selected tab's adapter, so focusing a tab swaps the list's adapter.
 * Clicks and selection changes are routed by the selected tab's type: see-ta goes to its
 * presenter, recommendations to RecommendMenuListener, functions to PlayerMenuListener, and
 * episodes, definitions, speeds and languages are handled here before the menu hides. Each key or
 * tab focus restarts a timer that dismisses the menu, unless the show asked it to stay.
 */
package com.youku.tv.detail.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.HorizontalGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.tv.detail.adapter.PlayerMenuAdapter;
import com.youku.tv.detail.adapter.PlayerMenuAdapter.MenuItem;
import com.youku.tv.detail.adapter.RecommendFunctionAdapter;
import com.youku.tv.common.widget.PlayerRecFormFrameLayout;
import com.youku.tv.detail.entity.HuazhiInfo;
import com.youku.tv.detail.entity.RecommendVideoInfo;
import com.youku.tv.detail.manager.PlayerVideoManager;
import com.youku.tv.detail.manager.RecommendFunctionProvider;
import com.youku.tv.detail.entity.SeeTaArtistData;
import com.youku.tv.detail.seeta.SeeTaCallback;
import com.youku.tv.detail.seeta.SeeTaItemAdapter;
import com.youku.tv.detail.seeta.SeeTaItemPresenter;
import com.youku.tv.detail.seeta.SeeTaReporter;
import com.youku.tv.detail.utils.HuazhiInfoUtil;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.LanguageUtils;
import com.youku.uikit.item.impl.video.carousel.CarouselVideoView;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.media.data.RecommendFunction;
import com.yunos.tv.player.entity.Audiolang;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.helper.DefinitionUtil;
import com.yunos.tv.playvideo.BaseVideoManager;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.boutique.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The player's menu (MENU on a playing video): tabs over the chosen tab's choices. The recommended
 * functions (RecommendMenuListener) open a tab or act, episodes play the chosen episode,
 * definitions switch the playing video's definition, speeds and audio languages switch the play,
 * see-ta plays only the chosen star's parts, the functions (PlayerMenuListener) set the screen
 * mode and the skip of opening and ending, report the video or open home, search, the history
 * and the feedback page. It works on the player it is given: a detail, play-list or full-screen
 * VideoManager, or a carousel's playing view. It hides itself after a while without input.
 */
public class PlayerMenuDialog extends android.app.Dialog {
    private static final String TAG = "PlayerMenuDialog";
    /**
     * Ten seconds, in milliseconds, without a key or tab focus before hideRunnable closes the
     * menu.
     */
    private static final long HIDE_DELAY = 10000;
    /**
     * A speed item's id is its index in this array, and onChoiceClicked reads the value back by
     * that id, so the order of entries matters.
     */
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};
    /** The functions' ids, as PlayerMenuListener acts on them. */
    private static final int[] FUNCTION_IDS = {268431364, 268431365, 268431366, 268431361, 268431362, 268431363, 268431367};
    /**
     * Parallel to FUNCTION_IDS: entry i names function i. buildTabs checks entry 0 from the screen
     * ratio setting and entry 1 from the skip setting.
     */
    private static final int[] FUNCTION_NAMES = {R.string.player_menu_screen_full, R.string.player_menu_skip,
            R.string.player_menu_report, R.string.player_menu_home, R.string.player_menu_search,
            R.string.player_menu_history, R.string.player_menu_feedback};

    /** Told when the menu shows and when it hides. */
    public interface MenuStateListener {
        void onMenuShown();

        /**
         * Called by dismiss only when the dialog was showing, so a repeated dismiss does not call
         * it twice.
         */
        void onMenuHidden();
    }

    /** The play list's channel (bodan) the menu was built for, -1 outside a channel. */
    public int channelBodanIndex = -1;

    private final BaseVideoManager player;
    /**
     * Bound to the main looper, so the hide timer and postToHandler runnables run on the UI thread
     * whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout tabRow;
    private final HorizontalGridView listView;
    /**
     * Grows together with tabAdapters in addTab. Index i of either list matches the i-th child of
     * tabRow.
     */
    private final List<MenuFocusType> tabTypes = new ArrayList<MenuFocusType>();
    private final List<RecyclerView.Adapter> tabAdapters = new ArrayList<RecyclerView.Adapter>();
    /**
     * Refilled by every loadDefinitions call and reused between calls. setMenuFocus reads it for
     * the 4K case, so it holds the last load.
     */
    private final List<Integer> definitions = new ArrayList<Integer>();
    /**
     * Both adapters live as long as the dialog, so their data survive tab rebuilds. selectTab
     * compares adapters with seeTaAdapter by identity.
     */
    private final SeeTaItemAdapter seeTaAdapter = new SeeTaItemAdapter();
    private final RecommendFunctionAdapter recommendAdapter = new RecommendFunctionAdapter();
    private final PlayerMenuListener functionListener;
    private final RecommendMenuListener recommendListener;
    /**
     * The audio languages in the language tab's order. A language item's id is an index into this
     * list.
     */
    private final List<Audiolang> languages = new ArrayList<Audiolang>();
    private RecommendFunctionProvider recommendProvider;
    /**
     * The tab to open at. HUAZHI_4K and AROUND have no tab of their own and are mapped to other
     * tabs in setMenuFocus.
     */
    private MenuFocusType focusType;
    /**
     * When set, the episode tab lists this program's sequences instead of the player's current
     * program.
     */
    private ProgramRBO aroundProgram;
    private MenuStateListener menuStateListener;
    private SeeTaCallback seeTaCallback;
    /**
     * Built lazily the first time the see-ta tab is selected. It is cleared by setSeeTaCallback so
     * that a new presenter binds the new callback.
     */
    private SeeTaItemPresenter seeTaPresenter;
    private List<SeeTaArtistData> seeTaData;
    /**
     * Stays -1 until a tab is selected. buildTabs sets it back to -1 before reselecting, so
     * selectTab does not skip the fresh adapters.
     */
    private int currentTab = -1;
    /**
     * False only from showWithHideFlag with hideFlag true until the next dismiss, which sets it
     * back to true.
     */
    private boolean autoHide = true;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideMenu();
        }
    };

    /**
     * One listener is shared by the list and every menu adapter, and all clicks lead to
     * onChoiceClicked.
     */
    private final BaseGridView.OnItemClickListener choiceListener = new BaseGridView.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position) {
            onChoiceClicked(parent, view, position);
        }
    };

    /**
     * Inflates the panel once and gives both delegate listeners the same player. The tabs are not
     * built until show.
     */
    public PlayerMenuDialog(Context context, BaseVideoManager player, MenuFocusType focusType) {
        super(context, R.style.Theme_DialogAlert);
        this.player = player;
        this.focusType = focusType;
        PlayerRecFormFrameLayout panel = (PlayerRecFormFrameLayout) View.inflate(context, R.layout.player_menu, null);
        functionListener = new PlayerMenuListener(this, panel);
        functionListener.setPlayer(player);
        recommendListener = new RecommendMenuListener(this, panel);
        recommendListener.setPlayer(player);
        tabRow = (LinearLayout) panel.findViewById(R.id.player_menu_tabs);
        listView = (HorizontalGridView) panel.findViewById(R.id.player_menu_list);
        listView.setOnItemClickListener(choiceListener);
        // Selection changes are forwarded only for the see-ta, recommendation and function tabs.
        // Episode, definition, speed and language tabs get no selection callback here.
        listView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position,
                    int subposition, boolean selected) {
                // With a null holder, or no tab selected yet (before the first buildTabs), there
                // is nothing to route.
                if (holder == null || currentTab < 0) {
                    return;
                }
                MenuFocusType type = tabTypes.get(currentTab);
                // The presenter is checked for null because setSeeTaCallback clears it while the
                // see-ta tab may still be selected.
                if (type == MenuFocusType.FOCUS_TYPE_SEETA && seeTaPresenter != null) {
                    seeTaPresenter.onChildViewHolderSelected(parent, holder, position, subposition, selected);
                } else if (type == MenuFocusType.FOCUS_TYPE_RECOMMEND_FUNCTION) {
                    recommendListener.onChildViewHolderSelected(parent, holder, position, subposition, selected);
                } else if (type == MenuFocusType.FOCUS_TYPE_RATIO) {
                    functionListener.onChildViewHolderSelected(parent, holder, position, subposition, selected);
                }
            }
        });
        setContentView(panel);
        // Bottom gravity with full width and wrapped height lays the dialog as a strip along the
        // bottom of the screen.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setMenuStateListener(MenuStateListener listener) {
        this.menuStateListener = listener;
    }

    /** Where the recommended functions come from (the detail player's). */
    public void setRecommendProvider(RecommendFunctionProvider provider) {
        this.recommendProvider = provider;
    }

    public void setSeeTaCallback(SeeTaCallback callback) {
        this.seeTaCallback = callback;
        // Dropping the presenter makes the next selectTab on the see-ta tab build a new one bound
        // to this callback.
        this.seeTaPresenter = null;
    }

    /** The play list's program whose videos the episode tab offers (instead of the player's program). */
    public void initAroundList(ProgramRBO program) {
        this.aroundProgram = program;
        // Only a showing menu is rebuilt now. A hidden menu picks up the program on its next show,
        // because show calls buildTabs.
        if (isShowing()) {
            buildTabs();
        }
    }

    /** The play list loaded more videos: the episode tab offers them. */
    public void updateData(ProgramRBO program) {
        initAroundList(program);
    }

    /** The see-ta stars of the playing video (null: none) and the chosen one. */
    public void updateSeeTaData(List<SeeTaArtistData> data, int selected) {
        this.seeTaData = data;
        // The adapter is updated even while the menu is hidden. The tabs are rebuilt only if the
        // menu is showing.
        seeTaAdapter.setData(data, selected);
        if (isShowing()) {
            buildTabs();
        }
        // Exposure is reported on every update that carries data, whether or not the menu is
        // visible.
        if (data != null) {
            SeeTaReporter.reportArtistExposure(data, this);
        }
    }

    @Override
    public void show() {
        // Tabs are built before the window shows. Focus and the hide timer are set up after
        // super.show, then the listener is told.
        buildTabs();
        super.show();
        resetFocus();
        restartHideTimerAfterInput();
        if (menuStateListener != null) {
            menuStateListener.onMenuShown();
        }
    }

    /** Shows the menu at the tab of focusType; with hideFlag it stays until a key closes it. */
    public void showWithHideFlag(MenuFocusType focusType, boolean hideFlag, ViewGroup root) {
        // hideFlag true turns the auto-hide timer off until dismiss turns it back on. root is not
        // used here.
        this.autoHide = !hideFlag;
        this.focusType = focusType;
        show();
    }

    /** Shows the play list's menu at the tab of focusType. */
    public void showForPlayList(MenuFocusType focusType, ViewGroup root) {
        this.focusType = focusType;
        show();
    }

    @Override
    public void dismiss() {
        // Cancelling the pending hide keeps it from firing on a closed menu. Restoring autoHide
        // makes the next plain show hide itself again.
        handler.removeCallbacks(hideRunnable);
        autoHide = true;
        // Read before super.dismiss changes it, so the listener hears only a real close.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && menuStateListener != null) {
            menuStateListener.onMenuHidden();
        }
    }

    public void hideMenu() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** Focuses the chosen choice of the tab the menu opened at. */
    public void resetFocus() {
        setMenuFocus(focusType);
    }

    /** Shows the tab of type (the first tab when the menu has none of that type) and focuses its chosen choice. */
    public void setMenuFocus(MenuFocusType type) {
        int tab = tabTypes.indexOf(type);
        // A 4K request opens the definition tab and an around request opens the episode tab.
        // Neither type has a tab of its own.
        if (type == MenuFocusType.FOCUS_TYPE_HUAZHI_4K) {
            tab = tabTypes.indexOf(MenuFocusType.FOCUS_TYPE_HUAZHI);
        } else if (type == MenuFocusType.FOCUS_TYPE_AROUND) {
            tab = tabTypes.indexOf(MenuFocusType.FOCUS_TYPE_XUANJI);
        }
        // A type with no tab falls back to the first tab. With no tabs at all, nothing is selected
        // or focused.
        if (tab < 0 && !tabTypes.isEmpty()) {
            tab = 0;
        }
        if (tab < 0) {
            return;
        }
        selectTab(tab);
        int position = 0;
        // The function tab always focuses its first entry. A 4K request focuses the definition 4
        // when it is offered. Other menu tabs focus their checked item, clamped to 0 when none is
        // checked. The see-ta tab focuses its selected artist.
        if (type == MenuFocusType.FOCUS_TYPE_RATIO) {
            position = 0;
        } else if (type == MenuFocusType.FOCUS_TYPE_HUAZHI_4K && definitions.contains(4)) {
            position = definitions.indexOf(4);
        } else if (tabAdapters.get(tab) instanceof PlayerMenuAdapter) {
            position = Math.max(0, ((PlayerMenuAdapter) tabAdapters.get(tab)).getCheckedPosition());
        } else if (tabAdapters.get(tab) == seeTaAdapter) {
            position = seeTaAdapter.getSelectedPosition();
        }
        listView.setSelectedPosition(position);
        listView.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Every key, handled or not, postpones the auto-hide.
        restartHideTimerAfterInput();
        return super.dispatchKeyEvent(event);
    }

    public void restartHideTimerAfterInput() {
        // Removing first keeps at most one hide pending. With autoHide off, the pending hide is
        // only cancelled.
        handler.removeCallbacks(hideRunnable);
        if (autoHide) {
            handler.postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public void postToHandler(Runnable runnable) {
        handler.post(runnable);
    }

    /** Whether the playing video offers that definition. */
    public boolean hasHuazhi(int definition) {
        // Reloads the definitions on each call, which also replaces the list that setMenuFocus
        // reads.
        return loadDefinitions().contains(definition);
    }

    /** Whether the video plays at normal speed. */
    public boolean isSpeedNormal() {
        // Players that are not a VideoManager have no speed control, so they count as normal
        // speed.
        return !(player instanceof VideoManager) || ((VideoManager) player).getPlaySpeed() == 1.0f;
    }

    public void showSeeTaTips() {
        Toast.makeText(getContext(), R.string.player_menu_seeta_tip, Toast.LENGTH_SHORT).show();
    }

    /** Styles a choice of the menu by its focus (its chosen state is the view's selected state). */
    public void updateHuazhiItem(View view, int position, boolean focused) {
        PlayerMenuAdapter.updateItemView(view, focused);
    }

    public void reportClickEvent(String name, int value, BaseVideoManager player) {
        // A new map per event, since sendUtEvent adds the video and program ids into it.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("value", String.valueOf(value));
        sendUtEvent(name, player, params);
    }

    /** The skip of opening and ending was switched on or off in the menu. */
    public void reportTabChange(boolean skipEnabled, BaseVideoManager player) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("skip", skipEnabled ? "1" : "0");
        sendUtEvent("playerMenu_skip", player, params);
    }

    public void reportMapEvent(String name, Map<String, String> params) {
        // Copies the caller's map, so the ids added by sendUtEvent do not end up in it.
        sendUtEvent(name, player, new ConcurrentHashMap<String, String>(params));
    }

    /** Sends the menu's event with the playing video and program, on the player's page. */
    public void sendUtEvent(String name, BaseVideoManager player, ConcurrentHashMap<String, String> params) {
        if (player != null) {
            // Each id is added only when the player has it. A null player sends only the given
            // params.
            if (!TextUtils.isEmpty(player.getVideoId())) {
                params.put("video_id", player.getVideoId());
            }
            if (player.getCurrentProgram() != null && player.getCurrentProgram().getProgramId() != null) {
                params.put("program_id", player.getCurrentProgram().getProgramId());
            }
        }
        // The page is the VideoManager's page name, or this class's tag for any other player.
        String page = player instanceof VideoManager ? ((VideoManager) player).getPageName() : TAG;
        UtManager.getInstance().sendTbsEvent(name, page, params);
    }

    /** The tabs the player gives: recommendations, episodes, definitions, speeds, languages, see-ta stars, functions. */
    private void buildTabs() {
        // Remembers the type of the tab shown, not its index, so the same kind of tab is
        // reselected after the rebuild. For example, if episodes were tab 1 and the recommendation
        // tab disappears, episodes become tab 0 and stay shown.
        MenuFocusType shown = currentTab >= 0 && currentTab < tabTypes.size() ? tabTypes.get(currentTab) : null;
        tabTypes.clear();
        tabAdapters.clear();
        tabRow.removeAllViews();
        // The recommendation tab is added only when a provider is set and returns at least one
        // function.
        List<RecommendFunction> functions = recommendProvider != null ? recommendProvider.getRecommendFunctions() : null;
        if (functions != null && !functions.isEmpty()) {
            recommendAdapter.setFunctions(functions);
            recommendAdapter.setOnItemClickListener(choiceListener);
            addTab(MenuFocusType.FOCUS_TYPE_RECOMMEND_FUNCTION, R.string.player_menu_recommend, recommendAdapter);
        }
        List<MenuItem> episodes = loadEpisodes();
        // A single episode offers no choice, so the episode tab needs two or more.
        if (episodes.size() > 1) {
            addTab(MenuFocusType.FOCUS_TYPE_XUANJI, R.string.txt_sequence_list, menuAdapter(episodes));
        }
        List<MenuItem> huazhi = new ArrayList<MenuItem>();
        int current = getCurrentDefinition();
        for (int definition : loadDefinitions()) {
            // A definition item's id is the definition value itself, which the click hands
            // straight to the player. The item is checked when it equals the current definition.
            huazhi.add(new MenuItem(definition, DefinitionUtil.getDefinitionName(definition), definition == current));
        }
        if (!huazhi.isEmpty()) {
            addTab(MenuFocusType.FOCUS_TYPE_HUAZHI, R.string.player_menu_huazhi, menuAdapter(huazhi));
        }
        // Offered only for a VideoManager that supports speed. An item is checked on exact float
        // equality with the play speed. With the "#.##" format, 1.25 shows as "1.25" and 2.0 shows
        // as "2".
        if (player instanceof VideoManager && ((VideoManager) player).isSupportPlaySpeed()) {
            List<MenuItem> speeds = new ArrayList<MenuItem>();
            DecimalFormat format = new DecimalFormat("#.##");
            for (int i = 0; i < SPEEDS.length; i++) {
                speeds.add(new MenuItem(i, getContext().getString(R.string.player_menu_speed_value, format.format(SPEEDS[i])),
                        ((VideoManager) player).getPlaySpeed() == SPEEDS[i]));
            }
            addTab(MenuFocusType.FOCUS_TYPE_SPEED, R.string.player_menu_speed, menuAdapter(speeds));
        }
        languages.clear();
        if (player instanceof VideoManager) {
            languages.addAll(LanguageUtils.getAudioLangList((VideoManager) player));
        }
        // Like episodes, the language tab needs at least two languages. Its items are checked by
        // comparing language codes with the player's.
        if (languages.size() > 1) {
            List<MenuItem> items = new ArrayList<MenuItem>();
            for (int i = 0; i < languages.size(); i++) {
                items.add(new MenuItem(i, languages.get(i).lang,
                        TextUtils.equals(languages.get(i).langcode, ((VideoManager) player).getLanguageCode())));
            }
            addTab(MenuFocusType.FOCUS_TYPE_LANGUAGE, R.string.player_menu_language, menuAdapter(items));
        }
        if (seeTaData != null && !seeTaData.isEmpty()) {
            addTab(MenuFocusType.FOCUS_TYPE_SEETA, R.string.player_menu_seeta, seeTaAdapter);
        }
        // The function tab is always added, so tabTypes is never empty after buildTabs. The
        // fallback in setMenuFocus therefore always finds a tab.
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < FUNCTION_IDS.length; i++) {
            boolean checked = (i == 0 && QualityUtils.getRatio() == 1) || (i == 1 && HuazhiPlayUtils.isTrailerEnabled());
            items.add(new MenuItem(FUNCTION_IDS[i], getContext().getString(FUNCTION_NAMES[i]), checked));
        }
        addTab(MenuFocusType.FOCUS_TYPE_RATIO, R.string.player_menu_function, menuAdapter(items));
        // Cleared because every adapter is new. Without it, selecting the same index would return
        // early and leave the old adapter in the list.
        currentTab = -1;
        if (!tabTypes.isEmpty()) {
            // If the remembered type is gone, or none was shown, indexOf gives -1 and the first
            // tab is selected.
            selectTab(Math.max(0, tabTypes.indexOf(shown)));
        }
    }

    private PlayerMenuAdapter menuAdapter(List<MenuItem> items) {
        PlayerMenuAdapter adapter = new PlayerMenuAdapter();
        adapter.setItems(items);
        adapter.setOnItemClickListener(choiceListener);
        return adapter;
    }

    private void addTab(final MenuFocusType type, int title, RecyclerView.Adapter adapter) {
        // The captured index is the tab's position in all three lists. It stays valid until the
        // next buildTabs clears them.
        final int index = tabTypes.size();
        tabTypes.add(type);
        tabAdapters.add(adapter);
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setTextSize(20);
        tab.setFocusable(true);
        tab.setPadding(24, 0, 24, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moving focus onto a tab swaps the list to its choices and counts as input for
                // the hide timer.
                if (hasFocus) {
                    selectTab(index);
                    restartHideTimerAfterInput();
                }
            }
        });
        tabRow.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void selectTab(int index) {
        // Re-selecting the current tab keeps its adapter, so the list keeps its scroll and
        // selection.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        // Only the selected tab gets the playing color. The others get the normal text color.
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(getContext().getResources().getColor(
                    i == index ? R.color.detail_playing : R.color.tui_text_color_nromal));
        }
        RecyclerView.Adapter adapter = tabAdapters.get(index);
        // The presenter needs the current callback, so it is made the first time the see-ta tab is
        // selected.
        if (adapter == seeTaAdapter && seeTaPresenter == null) {
            seeTaPresenter = new SeeTaItemPresenter(this, seeTaCallback);
        }
        listView.setAdapter(adapter);
    }

    private void onChoiceClicked(RecyclerView parent, View view, int position) {
        if (currentTab < 0) {
            return;
        }
        restartHideTimerAfterInput();
        MenuFocusType type = tabTypes.get(currentTab);
        if (type == MenuFocusType.FOCUS_TYPE_SEETA) {
            // See-ta, recommendation and function clicks are handed to their delegates. The menu
            // itself stays open; only the delegate decides whether to hide it.
            seeTaPresenter.onChildViewClicked(parent, view, position);
            return;
        } else if (type == MenuFocusType.FOCUS_TYPE_RECOMMEND_FUNCTION) {
            recommendListener.onItemClick(parent, view, position);
            return;
        } else if (type == MenuFocusType.FOCUS_TYPE_RATIO) {
            functionListener.onItemClick(parent, view, position);
            return;
        }
        // Every remaining tab uses a PlayerMenuAdapter. A position with no item ends the click
        // without acting or hiding.
        MenuItem item = (MenuItem) ((PlayerMenuAdapter) tabAdapters.get(currentTab)).getItem(position);
        if (item == null) {
            return;
        }
        Logger2.d(TAG, "choice " + type + " " + item.id);
        if (type == MenuFocusType.FOCUS_TYPE_XUANJI) {
            // A full-screen play moves the selection and plays the recommendation at that index. A
            // detail player jumps to the episode. Any other player only reports the click.
            if (player instanceof PlayerVideoManager) {
                ((PlayerVideoManager) player).selectPosition(item.id);
                ((PlayerVideoManager) player).playRecommendAt(item.id);
            } else if (player instanceof com.youku.tv.detail.callback.VideoManager) {
                ((com.youku.tv.detail.callback.VideoManager) player).setPositionWithFlag(item.id, true);
            }
            reportClickEvent("playerMenu_xuanji", item.id, player);
        } else if (type == MenuFocusType.FOCUS_TYPE_HUAZHI) {
            // The carousel check comes first, so a carousel view takes its own definition path
            // even if it is also a VideoManager.
            if (player instanceof CarouselVideoView) {
                ((CarouselVideoView) player).setDefinition(item.id);
            } else if (player instanceof VideoManager) {
                ((VideoManager) player).switchHuazhi(item.id);
            }
            // The reported value is the definition itself, not its position in the tab.
            reportClickEvent("playerMenu_huazhi", item.id, player);
        } else if (type == MenuFocusType.FOCUS_TYPE_SPEED) {
            ((VideoManager) player).setPlaySpeed(SPEEDS[item.id]);
            // The speed tab exists only for a VideoManager, so this cast and SPEEDS[item.id] match
            // what buildTabs offered.
            reportClickEvent("playerMenu_speed", item.id, player);
        } else if (type == MenuFocusType.FOCUS_TYPE_LANGUAGE) {
            ((VideoManager) player).setLanguageCode(languages.get(item.id).langcode, true, true);
            // languages was filled only for a VideoManager, and item.id indexes it as built.
            reportClickEvent("playerMenu_language", item.id, player);
        }
        // Episode, definition, speed and language choices close the menu after acting.
        hideMenu();
    }

    /** The episodes of the play list's program, else of the player's (a full-screen play's related videos); the playing one checked. */
    private List<MenuItem> loadEpisodes() {
        List<MenuItem> items = new ArrayList<MenuItem>();
        // A full-screen play's recommendation list takes priority over any program. Its selected
        // index marks the playing item.
        if (player instanceof PlayerVideoManager && ((PlayerVideoManager) player).getRecommendVideos() != null) {
            PlayerVideoManager manager = (PlayerVideoManager) player;
            List<RecommendVideoInfo> videos = manager.getRecommendVideos();
            for (int i = 0; i < videos.size(); i++) {
                items.add(new MenuItem(i, videos.get(i).name, i == manager.getSelectedIndex()));
            }
            return items;
        }
        // The play list's program set by initAroundList wins over the player's current program.
        ProgramRBO program = aroundProgram != null ? aroundProgram : player.getCurrentProgram();
        if (program == null || program.getVideoSequenceRBO_ALL() == null) {
            return items;
        }
        // Players other than VideoManager give -1, so no episode is checked.
        int playing = player instanceof VideoManager ? ((VideoManager) player).getSelectedIndex() : -1;
        List<SequenceRBO> sequences = program.getVideoSequenceRBO_ALL();
        for (int i = 0; i < sequences.size(); i++) {
            SequenceRBO sequence = sequences.get(i);
            // An episode without a title is named by its 1-based number: index 0 shows as "1".
            String name = sequence != null && !TextUtils.isEmpty(sequence.title) ? sequence.title : String.valueOf(i + 1);
            items.add(new MenuItem(i, name, i == playing));
        }
        return items;
    }

    /**
     * The definitions the playing video offers: a carousel's, those of its streams (the play
     * service's answer); a program's, those its video URLs have (HuazhiInfoUtil).
     */
    private List<Integer> loadDefinitions() {
        definitions.clear();
        // Program players read their definitions from the video URL slots and return without
        // looking at stream info.
        if (player instanceof VideoManager && !(player instanceof CarouselVideoView)) {
            for (HuazhiInfo huazhi : HuazhiInfoUtil.getHuazhiInfoList((VideoManager) player)) {
                definitions.add(huazhi.index);
            }
            return definitions;
        }
        OttVideoInfo info = null;
        if (player instanceof CarouselVideoView) {
            info = ((CarouselVideoView) player).getVideoInfo();
        } else if (player instanceof VideoManager) {
            info = ((VideoManager) player).getVideoInfo();
        }
        if (info != null && info.getDefinitions() != null) {
            for (Definition definition : info.getDefinitions()) {
                // Repeated definitions are skipped, so each one appears in the tab once.
                if (!definitions.contains(definition.definition)) {
                    definitions.add(definition.definition);
                }
            }
        }
        return definitions;
    }

    private int getCurrentDefinition() {
        if (player instanceof CarouselVideoView) {
            return ((CarouselVideoView) player).getCurrentDefinition();
        }
        if (player instanceof VideoManager) {
            VideoManager manager = (VideoManager) player;
            // A chosen slot (0 or more) wins. Otherwise the video view reports its definition.
            // With no view, the negative index is returned, so no item is checked.
            if (manager.getHuazhiIndex() >= 0 || manager.getVideoView() == null) {
                return manager.getHuazhiIndex();
            }
            return manager.getVideoView().getCurrentDefinition();
        }
        return -1;
    }
}
