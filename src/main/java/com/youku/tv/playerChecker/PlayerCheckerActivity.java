/*
 * Runs an interactive playback check on a TV device: it builds a list of test videos from a
 * comma-separated config, plays each one for a timed window, and asks the viewer to judge whether
 * it played. A state machine (entrance, checking, judge, end, finish) advances through
 * gotoNextState, driven by button clicks, the back key and two self-rescheduling handler messages:
 * a one-second countdown and a seek test. The player type is switched per item and restored on
 * pause, when per-item results are also sent once as an analytics event. Finishing all items opens
 * an end screen and closes this activity.
 */
package com.youku.tv.playerChecker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.yunos.tv.yingshi.boutique.R;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.playerChecker.PlayerCheckerChoiceView.ChoiceListener;
import com.youku.tv.playerChecker.PlayerCheckerChoiceView.PlayerCheckChoiceModeEnum;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.player.proxy.VideoViewProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class PlayerCheckerActivity extends BaseActivity {
    private static final String TAG = PlayerCheckerActivity.class.getSimpleName();

    /**
     * Static, so once createLoadingBar fills it, later launches in the same process reuse that
     * config and never re-read the system property or cloud config.
     */
    private static String mCfg = "";

    /**
     * Time of the last back press, in milliseconds, compared against the next press to detect a
     * quick double back.
     */
    private long mLastTime = 0;

    /**
     * Set from the only_4k query parameter; limits parsing to one 4K item and uses the 4K entrance
     * view instead of the general one.
     */
    private boolean mOnly4kFlag = false;
    /**
     * When false, startCheck schedules no seek messages, so items are only played without seek
     * jumps.
     */
    private boolean mSeekFlag = true;
    /**
     * Substring matched against config keys in 4K-only mode; onCreate picks sys_4k or dna_4k from
     * the player type.
     */
    private String mPlayerKey = "sys_4k";
    private TextView indexView;
    private TextView remainTimeView;
    private TextView titleView;
    private View checkingIndexContainer;
    private String fromPage;
    /**
     * Player type active before the check, restored in onPause because playItem switches the
     * global player type per item.
     */
    private PlayerType originalPlayerType;

    /**
     * Stages of the check: EntranceState shows start buttons, CheckingState plays an item with a
     * countdown, JudgeState asks for a verdict, EndState follows the last item, and FinishState
     * makes handleMessage ignore further messages.
     */
    public enum PlayerCheckStateEnum {
        EntranceState, CheckingState, JudgeState, EndState, FinishState
    };

    /** 是否展示中场休息页面 */
    private boolean mIsBreakViewShow = false;

    /** 剩余检查时间 */
    private int mRemainCheckTime = 0;
    /** 剩余快进快退检测次数 */
    private int mRemainSeekTime = 0;
    /** 当前检查项的下标 */
    private int mCurCheckIndex = 0;
    /** 是否是第一次检查 */
    private boolean mIsFirstCheck = true;

    /**
     * Guards reportResult so the result event is sent at most once, even if onPause runs more than
     * once.
     */
    private boolean mCheckFlag = true;

    private FocusRootLayout mFocusRootLayout;
    private LinearLayout mFourKEntranceView;
    private LinearLayout mEntranceView;
    private View mCheckingView;
    private PlayerCheckerChoiceView mChoiceView;
    private VideoViewProxy mVideoGLView;

    /**
     * One test video parsed from the config, holding its key, stream URL and display label, plus
     * its verdict and whether the viewer judged it.
     */
    public static class CheckItem {
        private String key;
        private String url;
        private String label;
        private String result;
        private boolean check;

        /**
         * Starts unjudged with result "-1"; the choice listener later sets "1" or "0" and marks it
         * checked, so reportResult can tell skipped items from judged ones.
         */
        public CheckItem(String key, String url, String label) {
            this.key = key;
            this.url = url;
            this.label = label;
            this.result = "-1";
            this.check = false;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return this.key + "," + this.url;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public boolean isChecked() {
            return check;
        }

        public void setChecked(boolean c) {
            check = c;
        }
    };

    /** key--label */
    private HashMap<String, String> mLabels = new HashMap<String, String>();
    /**
     * Items to check, in config order; mCurCheckIndex walks this list and every index into it is
     * bounds-checked or guarded by a size test.
     */
    private List<CheckItem> mCheckItems = new ArrayList<CheckItem>();

    /** 当前阶段 */
    private PlayerCheckStateEnum mCurState = PlayerCheckStateEnum.EntranceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the config must be read before parsing, labels loaded before
        // parsing because parseConfig drops keys without a label, and items parsed before
        // setLoadingVisible, which hides the index counter when there is at most one item.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_checker);

        mCurCheckIndex = 0;
        mIsFirstCheck = true;
        mCheckFlag = true;
        mCheckItems.clear();
        mLabels.clear();

        // Saved before any item is played so onPause can put the player type back.
        originalPlayerType = OTTPlayerProxy.getInstance().getCurPlayerType();

        boolean autoCheckFlag = false;
        Intent intent = getIntent();
        if(intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                fromPage = uri.getQueryParameter("from_page");
                mOnly4kFlag = uri.getBooleanQueryParameter("only_4k", false);
                mSeekFlag = uri.getBooleanQueryParameter("seek_test", true);

                autoCheckFlag = uri.getBooleanQueryParameter("direct_check", false);

                // In 4K-only mode the item key depends on the current player: a SYSTEM player
                // checks the sys_4k entry, any other type the dna_4k entry.
                if(mOnly4kFlag) {
                    if(OTTPlayerProxy.getInstance().getAliPlayerType() == PlayerType.SYSTEM) {
                        mPlayerKey = "sys_4k";
                    }
                    else {
                        mPlayerKey = "dna_4k";
                    }
                }
            }
        }

        Logger2.info(TAG, "start player check, only 4k:" + mOnly4kFlag + ", "
                + mPlayerKey + ", direct check:" + autoCheckFlag);

        mCfg = createLoadingBar();

        loadLabels();
        parseConfig();
        setLoadingVisible(autoCheckFlag);
        initList();

        reportShow();

        // With direct_check the entrance buttons are hidden and the first item starts at once; if
        // the config produced no items nothing starts and the screen stays empty.
        if(autoCheckFlag) {
            // 直接进入第一个视频检查
            if(mCurCheckIndex < mCheckItems.size()) {
                startCheck();
            }
        }
        else {
            showEntranceState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mVideoGLView != null) {
            // Releases the video view's player once the activity is gone; playback itself was
            // already stopped in onPause.
            mVideoGLView.release();
        }
        Logger2.info(TAG, "onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.info(TAG, "onStart");
        if(mFocusRootLayout != null) {
            // The focus highlight renderer only runs while the activity is visible, started here
            // and stopped in onStop.
            mFocusRootLayout.getFocusRender().start();
        }
    }

    @Override
    protected void onStop() {
        if(mFocusRootLayout != null) {
            mFocusRootLayout.getFocusRender().stop();
        }
        super.onStop();
        Logger2.info(TAG, "onStop");
        // Leaving the screen always ends the activity, so a check can never be resumed after the
        // activity goes to the background.
        if(!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // FinishState makes handleMessage drop any countdown or seek message still queued, and the
        // explicit removals cancel pending ones.
        mCurState = PlayerCheckStateEnum.FinishState;
        messageHandler.removeMessages(4097);
        messageHandler.removeMessages(4098);
        // Results are reported on pause rather than on finish, so items judged before the user
        // left are still counted; unjudged ones keep result "-1".
        if(mCheckFlag) {
            reportResult();
            mCheckFlag = false;
        }
        OTTPlayerProxy.getInstance().setPlayerType(originalPlayerType);
        if(mVideoGLView != null) {
            mVideoGLView.stopPlayback();
        }
        if(!isFinishing()) {
            finish();
        }
        Logger2.info(TAG, "onPause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back presses never reach super.onKeyDown, so finishing happens only through finish()
        // here or in handleBackKey; other keys use the default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            long curTime = System.currentTimeMillis();
            // Two back presses within 400 ms finish at once; for example presses at 1000 ms and
            // 1300 ms differ by 300 and exit, while a press 500 ms later goes to handleBackKey.
            if(curTime - mLastTime < 400) { // 快速点击两次back退出
                finish();
            }
            else {
                mLastTime = curTime;
                handleBackKey();
            }
            break;

        default: {
            result = super.onKeyDown(keyCode, event);
            break;
        }
        }

        return result;
    }

    public void onQuit(View v) {
        finish();
    }

    /**
     * While checking, back toggles a pause overlay: the first press pauses video and shows the
     * break choice, the second hides it and resumes. While judging, back toggles the choice view
     * between the judge buttons and the break buttons. In any other state it finishes.
     */
    private void handleBackKey() {
        if(mCurState == PlayerCheckStateEnum.CheckingState) {
            // 暂停时弹出暂存中断弹框
            if(mIsBreakViewShow) {
                mChoiceView.setVisibility(View.GONE);
                mIsBreakViewShow = false;
                // Resuming also lets the countdown continue, since the 4097 handler only
                // decrements while mIsBreakViewShow is false.
                mVideoGLView.start();
            }
            else {
                mVideoGLView.pause();
                mChoiceView.setVisibility(View.VISIBLE);
                mFocusRootLayout.requestFocus();
                mChoiceView
                        .setChoiceMode(PlayerCheckerChoiceView.PlayerCheckChoiceModeEnum.BreakViewChoiceMode);
                mIsBreakViewShow = true;
            }
        }
        else if(mCurState == PlayerCheckStateEnum.JudgeState) {
            mChoiceView.setVisibility(View.VISIBLE);
            if(mIsBreakViewShow) {
                mChoiceView
                        .setChoiceMode(PlayerCheckerChoiceView.PlayerCheckChoiceModeEnum.JudgeViewChoiceMode);
                mIsBreakViewShow = false;
            }
            else {
                mChoiceView
                        .setChoiceMode(PlayerCheckerChoiceView.PlayerCheckChoiceModeEnum.BreakViewChoiceMode);
                mIsBreakViewShow = true;
            }
        }
        else {
            finish();
        }
    }

    /**
     * Looks up every view used later, so it must run before startCheck, showEntranceState or
     * gotoNextState touch them. It also chooses which entrance view to show: none for a direct
     * check, the 4K view in 4K-only mode, otherwise the general one.
     */
    private void setLoadingVisible(boolean autoCheckFlag) {
        mFocusRootLayout = (FocusRootLayout) findViewById(R.id.activity_player_checker);
        mFourKEntranceView = (LinearLayout) findViewById(R.id.player_checker_4k_entrance_view);
        mEntranceView = (LinearLayout) findViewById(R.id.player_checker_entrance_view);
        mCheckingView = findViewById(R.id.player_checker_checking_view);
        mChoiceView = (PlayerCheckerChoiceView) findViewById(R.id.player_checker_choice_view);
        mVideoGLView = (VideoViewProxy) findViewById(R.id.player_checker_video_view);
        checkingIndexContainer = findViewById(R.id.player_checker_checking_index_container);

        indexView = (TextView) findViewById(R.id.player_checker_checking_index);
        remainTimeView = (TextView) findViewById(R.id.player_checker_checking_remain_time);
        titleView = (TextView) findViewById(R.id.player_checker_checking_title);

        mChoiceView.setChoiceViewListener(mChoiceListener);
        // The item index counter only makes sense with two or more items, so it is hidden for zero
        // or one.
        if(mCheckItems.size() <= 1) {
            checkingIndexContainer.setVisibility(View.GONE);
        }

        if(autoCheckFlag) {
            mFourKEntranceView.setVisibility(View.GONE);
            mEntranceView.setVisibility(View.GONE);
        }
        else if(mOnly4kFlag) {
            mFourKEntranceView.setVisibility(View.VISIBLE);
            mEntranceView.setVisibility(View.GONE);
            setupButtons(mFourKEntranceView, startClickListener, quitClickListener, "进入检测",
                    "跳过检测"); // TODO:use string res
        }
        else {
            mFourKEntranceView.setVisibility(View.GONE);
            mEntranceView.setVisibility(View.VISIBLE);
            setupButtons(mEntranceView, startClickListener, quitClickListener, "开始检测", "取消"); // TODO:use
                                                                                                // string
                                                                                                // res
        }
    }

    /**
     * Wires two buttons inside an entrance container with click handlers, text, text-size focus
     * styling and a 1.1x focus scale; both buttons share one FocusParams instance.
     */
    private void setupButtons(LinearLayout v, View.OnClickListener firstClickListener,
            View.OnClickListener secondClickListener, String first, String second) {

        TextView firstBtn = (TextView) v.findViewById(R.id.player_checker_group_first_btn);
        TextView secondBtn = (TextView) v.findViewById(R.id.player_checker_group_second_btn);

        firstBtn.setOnClickListener(firstClickListener);
        firstBtn.setText(first);
        secondBtn.setOnClickListener(secondClickListener);
        secondBtn.setText(second);

        firstBtn.setOnFocusChangeListener(focusChangeListener);
        secondBtn.setOnFocusChangeListener(focusChangeListener);

        FocusParams mFirstParams = new FocusParams();
        mFirstParams.getScaleParam().setEnabled(true);
        mFirstParams.getScaleParam().setScale(1.1f, 1.1f);

        FocusManager.bind(firstBtn, mFirstParams);
        FocusManager.bind(secondBtn, mFirstParams);
    }

    /**
     * Handles the two buttons of the choice view, whose meaning depends on its mode: in judge mode
     * the first button marks the item as played ("1") and the second as failed ("0"); in break
     * mode the first exits and the second dismisses the overlay.
     */
    private PlayerCheckerChoiceView.ChoiceListener mChoiceListener = new ChoiceListener() {

        @Override
        public void onFirstClick(PlayerCheckChoiceModeEnum mode) {
            Logger2.info(TAG, "first button click, choice mode:" + mode + ", state:" + mCurState);
            if(PlayerCheckChoiceModeEnum.JudgeViewChoiceMode == mode) {
                if(mCurState == PlayerCheckStateEnum.JudgeState) {
                    // enterJudge has already advanced mCurCheckIndex, so the item just played sits
                    // one slot back; for example after the first item the index is 1 and the
                    // verdict goes to item 0.
                    int idx = mCurCheckIndex - 1;
                    if(idx >= 0 && idx < mCheckItems.size()) {
                        CheckItem item = mCheckItems.get(idx);
                        item.setChecked(true);
                        item.setResult("1");
                    }
                    // Moves on to the next item, or to the end screen after the last one.
                    gotoNextState();
                }
            }
            else if(PlayerCheckChoiceModeEnum.BreakViewChoiceMode == mode) {
                finish();
            }

        }

        @Override
        public void onSecondClick(PlayerCheckChoiceModeEnum mode) {
            Logger2.info(TAG, "second button click, choice mode:" + mode + ", state:" + mCurState);
            if(PlayerCheckChoiceModeEnum.JudgeViewChoiceMode == mode) {
                if(mCurState == PlayerCheckStateEnum.JudgeState) {
                    int idx = mCurCheckIndex - 1;
                    if(idx >= 0 && idx < mCheckItems.size()) {
                        CheckItem item = mCheckItems.get(idx);
                        item.setChecked(true);
                        item.setResult("0");
                    }
                    gotoNextState();
                }
            }
            else if(PlayerCheckChoiceModeEnum.BreakViewChoiceMode == mode) {
                // Dismissing the break view while checking resumes the video, which also resumes
                // the countdown.
                if(mCurState == PlayerCheckStateEnum.CheckingState) {
                    if(mIsBreakViewShow) {
                        mChoiceView.setVisibility(View.GONE);
                        mIsBreakViewShow = false;
                        mVideoGLView.start();
                    }
                }
                else if(mCurState == PlayerCheckStateEnum.JudgeState) {
                    if(mIsBreakViewShow) {
                        mChoiceView.setVisibility(View.VISIBLE);
                        mChoiceView.requestFocus();
                        mChoiceView
                                .setChoiceMode(PlayerCheckerChoiceView.PlayerCheckChoiceModeEnum.JudgeViewChoiceMode);
                        mIsBreakViewShow = false;
                    }
                }
            }
        }
    };

    private View.OnClickListener startClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger2.debug(TAG, "start check click, state:" + mCurState);
            // Only acts from the entrance stage, so repeated clicks after checking has begun have
            // no effect.
            if(mCurState == PlayerCheckStateEnum.EntranceState) {
                gotoNextState();
            }
        }
    };

    private View.OnClickListener quitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Maps each supported config key to its display string; parseConfig keeps only config entries
     * whose key appears here, so a key missing from this map is silently skipped.
     */
    private void loadLabels() {
        String label;
        label = getString(R.string.player_checker_sys_1080p_h265);
        if(label != null) {
            mLabels.put("sys_1080p_h265", label);
        }

        label = getString(R.string.player_checker_sys_1080p_h264);
        if(label != null) {
            mLabels.put("sys_1080p_h264", label);
        }

        label = getString(R.string.player_checker_sys_4k_h265);
        if(label != null) {
            mLabels.put("sys_4k_h265", label);
        }

        label = getString(R.string.player_checker_dna_1080p_h265);
        if(label != null) {
            mLabels.put("dna_1080p_h265", label);
        }

        label = getString(R.string.player_checker_dna_1080p_h264);
        if(label != null) {
            mLabels.put("dna_1080p_h264", label);
        }

        label = getString(R.string.player_checker_dna_4k_h265);
        if(label != null) {
            mLabels.put("dna_4k_h265", label);
        }
    }

    /**
     * Splits the config on commas into entries and each entry on "|" into key, URL and flag.
     * Entries with fewer than three fields, an empty URL or flag, or a key without a label are
     * skipped. Outside 4K-only mode every valid entry with flag "1" is added, so
     * "sys_1080p_h265|u|1,dna_4k_h265|u|0" yields one item.
     */
    private void parseConfig() {
        CheckItem item;

        if(mCfg != null) {
            String[] items = mCfg.split(",");
            if(items.length > 0) {
                for(int i = 0; i < items.length; i++) {
                    // The pipe is escaped because split takes a regular expression, in which a
                    // bare "|" would match the empty string.
                    String[] iconfigs = items[i].split("\\|");
                    if(iconfigs.length > 2) {
                        String key = iconfigs[0];
                        String url = iconfigs[1];
                        String flag = iconfigs[2];
                        if(flag.length() > 0 && url.length() > 0 && mLabels.containsKey(key)) {
                            String label = mLabels.get(key);
                            item = new CheckItem(key, url, label);
                            // In 4k-only mode the flag is ignored. The first entry whose key
                            // contains mPlayerKey (sys_4k or dna_4k) is taken, and parsing stops,
                            // so at most one item results.
                            if(mOnly4kFlag) {
                                if(key.indexOf(mPlayerKey) != -1) {
                                    mCheckItems.add(item);
                                    break;
                                }
                            }
                            else {
                                if(flag.equalsIgnoreCase("1")) {
                                    mCheckItems.add(item);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * The grid of item labels is only filled for two or more items, and it is made non-focusable
     * so D-pad focus stays on the buttons and choice view.
     */
    private void initList() {
        if(mCheckItems.size() > 1) {
            ArrayList<String> labels = new ArrayList<String>();
            for(CheckItem item : mCheckItems) {
                labels.add(item.getLabel());
            }
            PlayerCheckerListAdapter adapter = new PlayerCheckerListAdapter(this, labels);
            GridView gv = (GridView) findViewById(R.id.player_checker_list_view);
            gv.setAdapter(adapter);
            gv.setFocusable(false);
            gv.setFocusableInTouchMode(false);
        }
    }

    /**
     * Central transition: entrance and judge both move to the next item or to the end, checking
     * moves to judge, and end moves to finish. After the switch it syncs visibility: the entrance
     * view only in EntranceState, the checking view only while checking or judging, the choice
     * view only while judging.
     */
    private void gotoNextState() {
        PlayerCheckStateEnum lastState = mCurState;
        switch (mCurState) {
        case EntranceState: {
            nextCheckOrJudge();
            break;
        }
        case CheckingState: {
            enterJudge();
            break;
        }
        case JudgeState: {
            nextCheckOrJudge();
            break;
        }
        case EndState: {
            // Setting FinishState before finishing skips the visibility updates below and makes
            // handleMessage ignore pending messages.
            mCurState = PlayerCheckStateEnum.FinishState;
            finish();
            break;
        }
        default:
            break;
        }

        Logger2.info(TAG, "gotoNextState:" + mCurState + ", last state:" + lastState);

        if(mCurState != PlayerCheckStateEnum.FinishState) {
            if(mOnly4kFlag) {
                mFourKEntranceView.setVisibility(mCurState == PlayerCheckStateEnum.EntranceState ? View.VISIBLE
                        : View.GONE);
            }
            else {
                mEntranceView.setVisibility(mCurState == PlayerCheckStateEnum.EntranceState ? View.VISIBLE
                        : View.GONE);
            }
            if(mCurState == PlayerCheckStateEnum.EntranceState
                    || mCurState == PlayerCheckStateEnum.EndState
                    || mCurState == PlayerCheckStateEnum.FinishState) {
                mCheckingView.setVisibility(View.GONE);
            }
            else {
                mCheckingView.setVisibility(View.VISIBLE);
            }

            mChoiceView.setVisibility(mCurState == PlayerCheckStateEnum.JudgeState ? View.VISIBLE
                    : View.GONE);

            // Refreshes the countdown text; it only writes while checking, so in other states the
            // last value stays on screen.
            updateRemainTime();
        }
    }

    /**
     * Sets up the entrance screen, doing nothing when the config produced no items. In general
     * mode the title gets the single item's label, or an empty string and a subtitle with the item
     * count when there are several; focus is then moved to the first button.
     */
    private void showEntranceState() {
        if(mCheckItems.size() > 0) {
            mCurState = PlayerCheckStateEnum.EntranceState;

            if(mOnly4kFlag) {
                mFourKEntranceView.requestFocus();
            }
            else {
                TextView title = (TextView) findViewById(R.id.player_checker_entrance_title);
                TextView subTitle = (TextView) findViewById(R.id.player_checker_entrance_sub_title);

                String titleText = getString(R.string.player_checker_start_check_title);
                String subTitleText = null;
                if(mCheckItems.size() > 1) {
                    titleText = String.format(titleText, "");
                    subTitleText = String.format(
                            getString(R.string.player_checker_start_all_check_sub_title),
                            mCheckItems.size());
                }
                else {
                    CheckItem item = mCheckItems.get(0);
                    titleText = String.format(titleText, item.getLabel());
                    subTitleText = getString(R.string.player_checker_start_check_sub_title);
                }

                if(titleText != null) {
                    title.setText(titleText);
                }
                if(subTitleText != null) {
                    subTitle.setText(subTitleText);
                }

                TextView firstBtn = (TextView) mEntranceView
                        .findViewById(R.id.player_checker_group_first_btn);
                if(firstBtn != null) {
                    mFocusRootLayout.getFocusRender().moveTo(firstBtn);
                }
                else {
                    mEntranceView.requestFocus();
                }
            }
        }
    }

    /**
     * Starts the item at mCurCheckIndex if one is left; otherwise ends the check. For example with
     * three items, after the third verdict the index is 3 and the end screen opens.
     */
    private void nextCheckOrJudge() {
        if(mCurCheckIndex < mCheckItems.size()) {
            startCheck();
        }
        else {
            finishChecking();
        }
    }

    /**
     * Precondition: mCurCheckIndex is within mCheckItems. The start event is sent only on the
     * first item. Each call resets the countdown to 20 seconds and, with seeking enabled, arms
     * four seek steps, each driven by a message one second later.
     */
    private void startCheck() {
        if(mIsFirstCheck) {
            reportStart();
            mIsFirstCheck = false;
        }
        mCheckingView.setVisibility(View.VISIBLE);
        mCheckingView.requestFocus();

        CheckItem item = mCheckItems.get(mCurCheckIndex);
        String tip = item.getLabel();
        titleView.setText(tip);
        // Shown one-based, so the first item reads as 1.
        indexView.setText(String.valueOf(mCurCheckIndex + 1));

        mCurState = PlayerCheckStateEnum.CheckingState;

        playItem(item);

        mRemainCheckTime = 20;
        messageHandler.sendEmptyMessageDelayed(4097, 1000);
        if(mSeekFlag) {
            mRemainSeekTime = 4;
            messageHandler.sendEmptyMessageDelayed(4098, 1000);
        }
    }

    /**
     * Pauses playback and shows the judge buttons, advancing mCurCheckIndex so the next
     * nextCheckOrJudge starts the following item. Removing the seek message stops seeks during
     * judging; the countdown has already stopped because it reached zero.
     */
    private void enterJudge() {
        if(mCurCheckIndex < mCheckItems.size()) {
            // Clears the break flag so a back press while judging starts from the judge buttons.
            mIsBreakViewShow = false;
            mCurCheckIndex++;
            mVideoGLView.pause();
            mChoiceView.setVisibility(View.VISIBLE);
            mFocusRootLayout.requestFocus();
            mChoiceView
                    .setChoiceMode(PlayerCheckerChoiceView.PlayerCheckChoiceModeEnum.JudgeViewChoiceMode);
            mCurState = PlayerCheckStateEnum.JudgeState;
            messageHandler.removeMessages(4098);
        }
    }

    /**
     * Stops playback, opens the end screen and closes this activity; onPause then reports results
     * and restores the player type.
     */
    private void finishChecking() {
        if(mVideoGLView != null) {
            mVideoGLView.stopPlayback();
        }
        mCurState = PlayerCheckStateEnum.EndState;
        Intent intent = new Intent(this, PlayerCheckerEndActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
        finish();
    }

    /**
     * Configures playback for one item from position 0 without ads. The player type is chosen from
     * the key: keys containing "sys" use the SYSTEM player, keys containing "dna" use the PRIVATE
     * player, and any other key leaves the current type unchanged. Exceptions are logged so a
     * failing item does not crash the check.
     */
    private void playItem(CheckItem item) {
        try {
            // The previous item's playback is stopped before the player type is switched and the
            // new source set.
            stopVideo();
            PlaybackInfo info = new PlaybackInfo();
            String videoUrl = item.getUrl();
            String playerKey = item.getKey();
            info.putInt("video_type", 3);
            info.putString("uri", videoUrl);
            info.putBoolean("need_ad", false);
            if(playerKey.indexOf("sys") != -1) {
                OTTPlayerProxy.getInstance().setPlayerType(PlayerType.SYSTEM);
            }
            else if(playerKey.indexOf("dna") != -1) {
                OTTPlayerProxy.getInstance().setPlayerType(PlayerType.PRIVATE);
            }
            info.putInt("position", 0);
            if(mVideoGLView != null) {
                mVideoGLView.setVideoInfo(info, "player_checker");
            }
        } catch (Exception e) {
            Logger2.error(TAG, "playVideoItem error:" + e.toString());
        }
        Logger2.info(TAG, "playVideoItem:" + item.toString());
    }

    private void stopVideo() {
        if(mVideoGLView != null) {
            mVideoGLView.stopPlayback();
        }
    }

    /**
     * Only the checking stage shows remaining time; for example with 7 seconds left the text
     * becomes "7s".
     */
    private void updateRemainTime() {
        TextView timeView = null;
        if(mCurState == PlayerCheckStateEnum.CheckingState) {
            timeView = remainTimeView;
        }

        if(timeView != null) {
            String text = String.valueOf(mRemainCheckTime) + "s";
            timeView.setText(text);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg != null) {
            // Messages queued before the activity paused or finished are dropped here, so they
            // cannot touch released views.
            if(mCurState == PlayerCheckStateEnum.FinishState) {
                Logger2.debug(TAG, "handleMessage, is FinishState ignore message");
                return;
            }
            switch (msg.what) {
            case 4097: { // 视频检查倒计时
                // Removing before re-sending keeps at most one countdown message queued, even when
                // startCheck has armed another one.
                messageHandler.removeMessages(4097);
                Logger2.debug(TAG, "handleMessage, remainCheckTime:" + mRemainCheckTime
                        + ", breakViewShowing:" + mIsBreakViewShow + ", state:" + mCurState);
                // The countdown message is re-sent every second while time remains, but only
                // decrements while the break view is hidden, so pausing freezes the count. With 20
                // seconds the item plays for at least 20 ticks before the check moves to judging.
                if(mRemainCheckTime > 0) {
                    messageHandler.sendEmptyMessageDelayed(4097, 1000);
                    if(!mIsBreakViewShow) {
                        mRemainCheckTime--;
                    }
                    updateRemainTime();
                }
                else {
                    gotoNextState();
                }
                break;
            }
            case 4098: { // 快进快退检测
                messageHandler.removeMessages(4098);
                // Seeking stops when its four steps are used up or the stage is no longer
                // checking; like the countdown, a step is skipped while the break view is shown.
                if(mRemainSeekTime > 0 && mCurState == PlayerCheckStateEnum.CheckingState) {
                    messageHandler.sendEmptyMessageDelayed(4098, 1000);
                    if(!mIsBreakViewShow) {
                        if(mRemainSeekTime == 4) {
                            Toast.makeText(this, "正在进行快进快退能力检测", Toast.LENGTH_LONG).show();
                        }
                        int time;
                        // Seek targets in seconds for remaining counts 4, 3, 2, 1: (4-4)*10+20=20,
                        // (4-3)*10+20=30, then 2*10=20 and 1*10=10, giving jumps to 20s, 30s, 20s
                        // and 10s, forward then backward.
                        if(mRemainSeekTime >= 3) {
                            time = (4 - mRemainSeekTime) * 10 + 20;
                        }
                        else {
                            time = mRemainSeekTime * 10;
                        }
                        // seekTo takes milliseconds, so the target in seconds is scaled by 1000.
                        mVideoGLView.seekTo(time * 1000);
                        mRemainSeekTime--;
                    }
                }
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Enlarges and highlights button text on focus, 27 dip versus 24 dip; it casts the view to
     * TextView, so it is only attached to the text buttons in setupButtons.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(v != null) {
                TextView tv = (TextView) v;
                if(hasFocus) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tv.setTextColor(ResUtil
                            .getColor(R.color.player_checker_text_color_highlight));
                }
                else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    tv.setTextColor(ResUtil
                            .getColor(R.color.player_checker_text_color_subtitle));
                }
            }
        }
    };

    private void reportShow() {
        sendEvent("player_checker_show", null);
    }

    private void reportStart() {
        sendEvent("player_checker_start_check", null);
    }

    /**
     * Sends one property per item, key to result ("1", "0" or "-1" when unjudged), plus
     * checked_count, the number of items that got a verdict; for example two items with one judged
     * yields checked_count "1".
     */
    private void reportResult() {
        Properties prop = new Properties();
        int cnt = 0;
        if(mCheckItems.size() > 0) {
            for(CheckItem item : mCheckItems) {
                if(item.isChecked()) {
                    cnt++;
                }
                prop.setProperty(item.getKey(), item.getResult());
            }
        }
        prop.setProperty("checked_count", String.valueOf(cnt));
        sendEvent("player_checker_check_result", prop);
    }

    /**
     * Builds a custom analytics event for this page from the given properties, then adds the
     * 4K-only flag, the total item count and the source page when one was passed in the launch
     * URI. An IllegalArgumentException from the builder is logged and the event is dropped.
     */
    private void sendEvent(String evt, Properties prop) {
        try {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(evt);
            builder.setEventPage("PlayerCheckerActivity");
            if(prop != null) {
                Set<String> it = prop.stringPropertyNames();
                for(String key : it) {
                    builder.setProperty(key, prop.getProperty(key));
                }
            }
            builder.setProperty("only_4k", String.valueOf(mOnly4kFlag));
            builder.setProperty("total_check_count", String.valueOf(mCheckItems.size()));
            if(!TextUtils.isEmpty(fromPage)) {
                builder.setProperty("from_page", fromPage);
            }

            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (IllegalArgumentException ex) {
            Logger2.error(TAG, "evt: " + evt + ", IllegalArgumentException: " + ex.toString());
        }
    }

    /** 默认检测配置 */
    private static String mDefaultCfg = "sys_1080p_h265|https://video-cdn.example/ott/play_demo/1080P_265/05000B00005D047ED4E945D629E35A9632D8BC-40FC-4F85-B5EE-90396C1F0049.m3u8|1,"
            + "dna_1080p_h264|https://video-cdn.example/ott/play_demo/1080P_264/03000900005D047EB096A25629E35A9117C229-B521-42B2-AC9C-9AA66E15C54F.m3u8|1,"
            + "dna_1080p_h265|https://video-cdn.example/ott/play_demo/1080P_265/05000B00005D047ED4E945D629E35A9632D8BC-40FC-4F85-B5EE-90396C1F0049.m3u8|1,"
            + "sys_4k_h265|https://video-cdn.example/ott/play_demo/4k_265/05000C00005D1C9552E5D56629E35A94F7107F-7A72-44BB-B7A0-7EF40B6421D9.m3u8|1,"
            + "dna_4k_h265|https://video-cdn.example/ott/play_demo/4k_265/05000C00005D1C9552E5D56629E35A94F7107F-7A72-44BB-B7A0-7EF40B6421D9.m3u8|0";

    /**
     * Resolves the check config once: a non-empty system property wins, then the cloud config
     * value, and otherwise the built-in default list. The result is cached in static mCfg, so the
     * lookup is skipped on later calls in the same process.
     */
    public String createLoadingBar() {
        if(TextUtils.isEmpty(mCfg)) {
            String cfg = DeviceInfo.getSystemProperty("debug.player.checker.config");
            if(TextUtils.isEmpty(cfg)) {
                cfg = CloudConfigProxy.getInstance().getConfigValue(
                        "ottsdk.player.checker.config", "");
            }
            if(TextUtils.isEmpty(cfg)) {
                mCfg = mDefaultCfg;
            }
            else {
                mCfg = cfg;
            }
        }
        Logger2.debug(TAG, "ottsdk.player.checker.config=" + mCfg);

        return mCfg;
    }

    /** 返回PageName */
    @Override
    public String getPageSpm() {
        // Page name string returned for analytics.
        return "a2o4r.player_checker.0.0";
    }

    /** 返回PageTag */
    @Override
    public String b() {
        // Page tag returned for analytics.
        return "PlayerChecker";
    }
}
