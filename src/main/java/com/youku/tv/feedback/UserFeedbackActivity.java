/*
 * Implements a feedback screen: it shows device details, loads a grid of common problems from a
 * remote service, submits the problem the user picks through a FeedbackManager, and lets the
 * device join or leave a VIP group. On create the layout is inflated, the stored feedback id is
 * read, an upgrade-status receiver is registered, views and the adapter are wired up, and then a
 * problem-list task starts. Every network step runs in an ActivityTask subclass whose results come
 * back to the activity through a WeakReference. Feedback results arrive in mFeedbackCallback,
 * which persists the returned id, updates the device-info line and can show a dialog with a
 * feedback link. VIP group state lives in VipUserManager and is re-rendered by
 * refreshJoinOrQuitLayout after every change.
 */
package com.youku.tv.feedback;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.utdid2.device.UTDevice;
import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.selector.DrawableSelector;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.tv.common.NavButtonLoader;
import com.youku.tv.common.activity.BaseActivity;
import com.yunos.tv.yingshi.vip.util.VipUtils;
import com.youku.tv.feedback.adapter.FeedbackAdapter;
import com.youku.tv.feedback.adapter.FeedbackAdapter.FeedbackViewHolder;
import com.youku.tv.feedback.bean.DefaultResult;
import com.youku.tv.feedback.bean.ProblemListResult;
import com.youku.tv.feedback.manager.VipUserManager;
import com.youku.tv.feedback.widget.FeedGridView;
import com.youku.tv.feedback.widget.FeedbackDialog;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.feedback.FeedbackManager;
import com.yunos.tv.feedback.FeedbackSetQAManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ResUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class UserFeedbackActivity extends BaseActivity {
    /**
     * What handleMessage looks for to start the upgrade check; the VIP button posts it with a
     * delay when isCibn() is true.
     */
    private static int MSG_CHECK_UPGRADE = 1020;
    /**
     * The only broadcast action the upgrade receiver registers for and reacts to.
     */
    private static String upgradeAction = "com.tv.upgrade.status";
    /**
     * Each task slot holds at most one running task; the start methods cancel the previous
     * occupant before replacing it.
     */
    protected ActivityTask mListProblemTask;
    protected ActivityTask mPushTask;
    protected ActivityTask mJoinVipTask;
    protected ActivityTask mQuitVipTask;
    protected FocusRootLayout mRootLayout;
    protected FeedGridView mProblemGridView;
    protected FeedbackDialog mFeedbackDialog;
    protected FrameLayout mJoinVipGroupLayout;
    protected TextView mJoinVipGroupTextView;
    protected FrameLayout mOtherProblemLayout;
    protected TextView mOtherOptionTextView;
    protected TextView mUuidTextView;
    protected TextView mMacTextView;
    protected TextView mIpTextView;
    protected TextView mDeviceTypeTextView;
    protected TextView mYingshiVersionTextView;
    protected TextView mUtdidTextView;
    protected TextView mDevicesInfoTextView;
    private String mIp;
    private String mYingshiVersion;
    private String mVersionCode;
    private String mUtdid;
    /**
     * The last feedback id. It is read from the "userfeedback_sharedper" preferences in
     * createLoadingBar, sent as the code in problem-list requests, and overwritten by every
     * feedback callback, including with an empty result.
     */
    private String mFeedbackCode;
    /**
     * Created and registered in registerUpgradeReceiver and unregistered in onDestroy only when
     * non-null.
     */
    private BroadcastReceiver mUpgradeReceiver;

    /**
     * Base class for every network task on this screen: onPre shows the loading indicator, and
     * onPost, onError and onCancel hide it again. Subclasses reach the activity through
     * activityRef, so once cancelTask clears that reference their activity callbacks are skipped.
     */
    protected abstract class ActivityTask<T> extends WorkAsyncTask2<T> {
        protected WeakReference<UserFeedbackActivity> activityRef;

        @Override
        public void onError(Exception e) {
            super.onError(e);
            UserFeedbackActivity.this.hideAllLoading();
        }

        @Override
        public void onCancel(boolean isSuccess) {
            super.onCancel(isSuccess);
            UserFeedbackActivity.this.hideAllLoading();
        }

        /**
         * The true flag is passed straight to WorkAsyncTask2; its meaning is defined by that
         * class.
         */
        public ActivityTask(UserFeedbackActivity activity) {
            super(activity, true);
            this.activityRef = new WeakReference<>(null);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPre() throws Exception {
            super.onPre();
            UserFeedbackActivity.this.showLoadingMessage("");
        }

        /**
         * Subclasses route their result through a helper that calls this method, so the loading
         * indicator is hidden before the activity handles the result.
         */
        @Override
        public void onPost(boolean isSuccess, T result) throws Exception {
            super.onPost(isSuccess, result);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("WorkAsyncTask", "monitor finish");
            }
            UserFeedbackActivity.this.hideAllLoading();
        }

        /**
         * Called by cancelTask before cancel(true), so a task cancelled in favour of a newer one
         * no longer delivers results to the activity.
         */
        public void clearActivity() {
            this.activityRef.clear();
        }
    }

    /**
     * Asks the service to add this device to the VIP group. On success the activity sets
     * VipUserManager enabled and redraws the join/quit button.
     */
    public class JoinVipTask extends ActivityTask {
        public JoinVipTask(UserFeedbackActivity activity) {
            super(activity);
        }

        @Override
        public void onPre() throws Exception {
            super.onPre();
        }

        /**
         * Unchecked cast: doProgress returns a DefaultResult or null, and onJoinResult handles
         * both.
         */
        @Override
        public void onPost(boolean isSuccess, Object result) throws Exception {
            onJoinResult(isSuccess, (DefaultResult) result);
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
        }

        @Override
        public void onCancel(boolean cancleAll) {
            super.onCancel(cancleAll);
        }

        /**
         * Calls ActivityTask.onPost first to hide the loading indicator, then hands the result to
         * onVipGroupJoined if the activity is still referenced.
         */
        public void onJoinResult(boolean isSuccess, DefaultResult defaultResult) throws Exception {
            super.onPost(isSuccess, defaultResult);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("WorkAsyncTask", "JoinVipTask onPost issuccess:" + isSuccess);
            }
            UserFeedbackActivity activity = (UserFeedbackActivity) this.activityRef.get();
            if (activity != null) {
                activity.onVipGroupJoined(isSuccess, defaultResult);
            }
        }

        @Override
        public Object doProgress() throws Exception {
            return fetchJoinResult();
        }

        /**
         * Any exception from the request is swallowed and returned as null, which onVipGroupJoined
         * treats as failure and leaves the VIP state unchanged.
         */
        public DefaultResult fetchJoinResult() throws Exception {
            DefaultResult result = null;
            try {
                return NavButtonLoader.requestJoinVipGroup();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }

        @Override
        public void clearActivity() {
            super.clearActivity();
        }
    }

    /**
     * Mirror of JoinVipTask for leaving the VIP group; a successful result makes onVipGroupQuit
     * set VipUserManager disabled.
     */
    public class QuitVipTask extends ActivityTask {
        public QuitVipTask(UserFeedbackActivity activity) {
            super(activity);
        }

        @Override
        public void onPre() throws Exception {
            super.onPre();
        }

        @Override
        public void onPost(boolean isSuccess, Object result) throws Exception {
            onQuitResult(isSuccess, (DefaultResult) result);
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
        }

        @Override
        public void onCancel(boolean cancleAll) {
            super.onCancel(cancleAll);
        }

        /**
         * Hides loading through ActivityTask.onPost, then reports to onVipGroupQuit if the
         * activity reference has not been cleared.
         */
        public void onQuitResult(boolean isSuccess, DefaultResult defaultResult) throws Exception {
            super.onPost(isSuccess, defaultResult);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("WorkAsyncTask", "QuitVipTask onPost issuccess:" + isSuccess);
            }
            UserFeedbackActivity activity = (UserFeedbackActivity) this.activityRef.get();
            if (activity != null) {
                activity.onVipGroupQuit(isSuccess, defaultResult);
            }
        }

        @Override
        public Object doProgress() throws Exception {
            return fetchQuitResult();
        }

        /**
         * A failed request yields null rather than an exception, so onPost still runs and the
         * button is redrawn with the unchanged state.
         */
        public DefaultResult fetchQuitResult() throws Exception {
            DefaultResult result = null;
            try {
                return NavButtonLoader.requestQuitVipGroup();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }

        @Override
        public void clearActivity() {
            super.clearActivity();
        }
    }

    /**
     * Fetches the problem grid contents. Success goes to onProblemListResult. Errors and
     * cancellation both report failure through onProblemListLoaded, which keeps the screen usable
     * without a list.
     */
    protected class ListProblemTask extends ActivityTask {
        /**
         * Never set to true in this class, so onProblemListResult always receives false here.
         */
        private boolean useLocalData = false;

        public ListProblemTask(UserFeedbackActivity activity) {
            super(activity);
        }

        @Override
        public void onPost(boolean isSuccess, Object result) throws Exception {
            onListResult(isSuccess, (ProblemListResult) result);
        }

        /**
         * The base call hides loading first; the activity is then told the load failed so it
         * refreshes focus and the VIP button.
         */
        @Override
        public void onError(Exception e) {
            super.onError(e);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("WorkAsyncTask", "ListProblemTask onError e:" + e.toString());
            }
            e.printStackTrace();
            UserFeedbackActivity activity = (UserFeedbackActivity) this.activityRef.get();
            if (activity != null) {
                activity.onProblemListLoaded(false, null);
            }
        }

        /**
         * Also reached when loadProblemList replaces a running task, but by then cancelTask has
         * cleared activityRef, so only the loading indicator is affected.
         */
        @Override
        public void onCancel(boolean cancleAll) {
            super.onCancel(cancleAll);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("WorkAsyncTask", "ListProblemTask onCancel isSuccess :" + cancleAll);
            }
            UserFeedbackActivity activity = (UserFeedbackActivity) this.activityRef.get();
            if (activity != null) {
                activity.onProblemListLoaded(false, null);
            }
        }

        /**
         * Runs the base onPost to hide loading, then passes the result on. A null result from
         * fetchProblemList counts as a failure in onProblemListResult.
         */
        public void onListResult(boolean isSuccess, ProblemListResult result) throws Exception {
            super.onPost(isSuccess, result);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("UserFeedbackActivity", "ListProblemTask onPost isSuccess :" + isSuccess);
            }
            UserFeedbackActivity activity = (UserFeedbackActivity) this.activityRef.get();
            if (activity != null) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("UserFeedbackActivity", "isLocalDataUsed not used");
                }
                activity.onProblemListResult(isSuccess, result, this.useLocalData);
            }
        }

        @Override
        public Object doProgress() throws Exception {
            return fetchProblemList();
        }

        /**
         * Sends the stored feedback id so the service can relate the list to a previous
         * submission. A missing id, whether null or empty, is sent as "", and request exceptions
         * become a null result.
         */
        public ProblemListResult fetchProblemList() throws Exception {
            ProblemListResult result = null;
            try {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("UserFeedbackActivity", "ListProblemTask feedbackCode : " + UserFeedbackActivity.this.mFeedbackCode);
                }
                return !TextUtils.isEmpty(UserFeedbackActivity.this.mFeedbackCode) ? NavButtonLoader.requestProblemList(UserFeedbackActivity.this.mFeedbackCode) : NavButtonLoader.requestProblemList("");
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
    }

    /**
     * Used instead of ListProblemTask when isCibn() is true. The service's inVipGroup flag is
     * replaced by the locally stored preference, so the local choice wins when onProblemListResult
     * copies it into VipUserManager.
     */
    protected class VipListProblemTask extends ListProblemTask {
        public VipListProblemTask(UserFeedbackActivity activity) {
            super(activity);
        }

        @Override
        public Object doProgress() throws Exception {
            return fetchProblemList();
        }

        @Override
        public ProblemListResult fetchProblemList() throws Exception {
            ProblemListResult result = null;
            try {
                result = super.fetchProblemList();
                UserFeedbackActivity activity = (UserFeedbackActivity) this.activityRef.get();
                // Only overwrites the flag when a result exists, so a failed fetch still reaches
                // onListResult as null.
                if (activity != null && AccountManager.getInstance().isCibn() && result != null) {
                    result.inVipGroup = VipUserManager.getInstance().isCibnPerfInVip();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    protected FeedbackAdapter mAdapter;
    /**
     * Set only after a successful list load; setLoadingMessage refuses to build the feedback
     * dialog while this is null.
     */
    protected ProblemListResult mUserProblemList;
    protected UiHandler mHandler = new UiHandler(this);
    /**
     * Both flags are written only by the upgrade receiver, from the extras of the latest
     * broadcast.
     */
    private boolean isDownLoaded = false;
    private boolean isNeedUpgrade = false;
    /**
     * The grid card that started the current submission. The callback resets that card's UI after
     * success; the other-problem button clears it, so nothing is reset for that path.
     */
    private View mSelectedView = null;
    /**
     * Cleared after a successful submission unless the repeatFeedbackKey device property is set;
     * while false, clicks only show the feedback_also toast.
     */
    private boolean isCanFeedBack = true;
    private FeedbackManager mFeedbackManager;
    /**
     * Default page for the feedback link; getFeedbackUrl uses it only when neither the device
     * property nor the config value supplies one.
     */
    private String mFeedbackUrl = "https://csc.example/feedback-web/care?style=190527";
    /**
     * Prepended to the "tiny" code returned by the short-URL service to form the link shown in the
     * dialog.
     */
    private String mShortUrlPrefix = "http://qr.example/pr?c=";
    /**
     * The problem text of the current submission, kept empty for the generic other-problem option.
     * It is added to the link payload and, when non-empty, as an attemptquery parameter.
     */
    private String mAttemptQuery = "";
    /**
     * Guards against a second submission while one is in flight; set in pushComplain and reset at
     * the start of the callback.
     */
    private boolean isPushing = false;
    /**
     * Written on a TaskExecutor thread and then read in a runnable posted to the UI thread, which
     * passes it to the dialog.
     */
    private String mQrUrl = "";

    /**
     * Receives the id produced by FeedbackManager.pushFeedback. A non-empty id marks success: the
     * link dialog is optionally prepared, the UI confirms, and the id is persisted. All UI work is
     * posted with runOnUiThread, so this does not depend on the thread it is called on.
     */
    FeedbackManager.FeedbackCallback mFeedbackCallback = new FeedbackManager.FeedbackCallback() {
        @Override
        public void onFeedbackId(String result) {
            Log.d("UserFeedbackActivity", "onResult:" + result);
            // Reset before anything else so a failed or empty result still re-enables
            // pushComplain.
            UserFeedbackActivity.this.isPushing = false;
            UserFeedbackActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserFeedbackActivity.this.hideAllLoading();
                }
            });
            if (!TextUtils.isEmpty(result)) {
                // Build the feedback page link (shortened when possible) and show it in a dialog
                if (!TextUtils.isEmpty(DeviceInfo.getProperty(FeedbackSetQAManager.qrDialogKey, ""))) {
                    final String feedbackId = result;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The payload identifies the device, the new feedback id and the
                            // chosen problem. A JSONException only leaves a field out; the link is
                            // still built.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("uuid", DeviceInfo.getUuid());
                                object.put("feedid", feedbackId);
                                object.put("content", UserFeedbackActivity.this.mAttemptQuery);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Example: with mAttemptQuery "no sound", the link is the feedback URL
                            // plus "&dsData=" with the encoded JSON, plus
                            // "&attemptquery=no%20sound"; for the other-problem option the
                            // attemptquery part is omitted.
                            UserFeedbackActivity.this.mQrUrl = new StringBuilder().append(UserFeedbackActivity.this.getFeedbackUrl())
                                    .append("&dsData=").append(VipUtils.urlEncode(object.toString()))
                                    .append(TextUtils.isEmpty(UserFeedbackActivity.this.mAttemptQuery) ? ""
                                    : "&attemptquery=" + VipUtils.urlEncode(UserFeedbackActivity.this.mAttemptQuery)).toString();
                            try {
                                // If shortening fails or returns no "tiny" value, mQrUrl keeps the
                                // full link built above.
                                JSONObject response = NavButtonLoader.requestShortUrl(UserFeedbackActivity.this.mQrUrl, 340);
                                if (response != null && response.has("data")
                                        && response.optJSONObject("data").optString("tiny") != null
                                        && response.optJSONObject("data").optString("tiny").length() > 0) {
                                    UserFeedbackActivity.this.mQrUrl = UserFeedbackActivity.this.mShortUrlPrefix
                                            + response.optJSONObject("data").optString("tiny");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The dialog has to be created and shown on the UI thread, after the
                            // background link work is done.
                            UserFeedbackActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Returns null when no problem list has loaded yet, in which
                                    // case only an error is logged and no dialog appears.
                                    FeedbackDialog dialog = UserFeedbackActivity.this.setLoadingMessage(UserFeedbackActivity.this.mQrUrl);
                                    if (dialog != null) {
                                        dialog.show();
                                    } else if (Logger2.isLoggable(Log.ERROR)) {
                                        Logger2.e("UserFeedbackActivity",
                                                "mOnOtherProblemClickListener diaYLog null");
                                    }
                                }
                            });
                        }
                    });
                }
                // This success path runs whether or not the link dialog is enabled.
                final String feedbackId = result;
                UserFeedbackActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UserFeedbackActivity.this.mDevicesInfoTextView != null) {
                            UserFeedbackActivity.this.mDevicesInfoTextView.setText(ResUtil.getString(R.string.userfeedback_devicesinfo)
                                    + ResUtil.getString(R.string.userfeedback_id) + feedbackId + ")");
                        }
                        UserFeedbackActivity.this.showPushSuccessToast(true);
                        // mSelectedView is null for the other-problem button, so only grid
                        // submissions reset a card.
                        if (UserFeedbackActivity.this.mSelectedView != null) {
                            UserFeedbackActivity.this.mAdapter.updateCardUi(UserFeedbackActivity.this.mSelectedView, false);
                        }
                    }
                });
                // An empty repeatFeedbackKey property allows one submission per activity instance.
                if (TextUtils.isEmpty(DeviceInfo.getProperty(FeedbackSetQAManager.repeatFeedbackKey, ""))) {
                    UserFeedbackActivity.this.isCanFeedBack = false;
                }
                // commit() writes synchronously, so the id is on disk before a later
                // createLoadingBar reads it.
                SharedPreferences.Editor editor = BusinessConfig.getApplication().getSharedPreferences("userfeedback_sharedper", Context.MODE_PRIVATE)
                        .edit();
                editor.putString("feedback_id", result);
                editor.commit();
            }
            try {
                // Runs for both success and failure, so an empty result also clears mFeedbackCode
                // for later list requests.
                UserFeedbackActivity.this.mFeedbackCode = result;
                // For an empty result this only reloads the stored id for the log line;
                // mFeedbackCode is not changed by it.
                if (TextUtils.isEmpty(result)) {
                    result = BusinessConfig.getApplication().getSharedPreferences("userfeedback_sharedper", Context.MODE_PRIVATE)
                            .getString("feedback_id", "");
                }
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("UserFeedbackActivity",
                            "PushComplainTask result feedbackCode : " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Toggles VIP group membership. With isCibn() true the state is flipped locally; otherwise the
     * current VipUserManager state picks the quit or join service task.
     */
    protected View.OnClickListener mOnJoinVipGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // CIBN builds switch the VIP group state locally instead of calling the join/quit service
            if (AccountManager.getInstance().isCibn()) {
                // The state before the click; joining means passing its negation to setEnabled.
                boolean inVipGroup = VipUserManager.getInstance().isEnabled();
                UserFeedbackActivity.this.setEnabled(!inVipGroup);
                // Only joining schedules the upgrade check. Removing any pending message first
                // means rapid clicks within 500 ms start the check once.
                if (!inVipGroup && UserFeedbackActivity.this.mHandler != null) {
                    UserFeedbackActivity.this.mHandler.removeMessages(UserFeedbackActivity.MSG_CHECK_UPGRADE);
                    UserFeedbackActivity.this.mHandler.sendEmptyMessageDelayed(UserFeedbackActivity.MSG_CHECK_UPGRADE, 500L);
                }
            } else if (VipUserManager.getInstance().isEnabled()) {
                UserFeedbackActivity.this.startQuitVipTask();
            } else {
                UserFeedbackActivity.this.startJoinVipTask();
            }
        }
    };

    /**
     * Submits the generic "other problem" text through submitProblem, subject to the same
     * one-submission rule as grid items.
     */
    protected View.OnClickListener mOnOtherProblemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cleared first so the callback does not reset a grid card that an earlier click had
            // selected.
            UserFeedbackActivity.this.mSelectedView = null;
            if (!UserFeedbackActivity.this.isCanFeedBack) {
                UserFeedbackActivity.this.showToast(ResUtil.getString(R.string.feedback_also));
            } else {
                UserFeedbackActivity.this.submitProblem(ResUtil.getString(R.string.userfeedback_otherproblem), true);
            }
        }
    };

    /**
     * Changes the stored state only on a confirmed success; on failure the button is still redrawn
     * from the unchanged state.
     */
    protected void onVipGroupQuit(boolean isSuccess, DefaultResult defaultResult) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "onQuitVipGroup isSuccess:" + isSuccess + " defaultResult:" + defaultResult);
        }
        if (isSuccess && defaultResult != null && defaultResult.success) {
            VipUserManager.getInstance().setEnabled(false);
        }
        refreshJoinOrQuitLayout();
    }

    protected void onVipGroupJoined(boolean isSuccess, DefaultResult defaultResult) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "onJoinVipGroup isSuccess:" + isSuccess + " defaultResult:" + defaultResult + "mIsInVipGroup:" + VipUserManager.getInstance().isEnabled());
        }
        if (isSuccess && defaultResult != null && defaultResult.success) {
            VipUserManager.getInstance().setEnabled(true);
        }
        refreshJoinOrQuitLayout();
    }

    /**
     * Used by the isCibn() branch of the VIP button. The flag is saved through saveCibnPerfVersion
     * and applied to VipUserManager, and that saved value later overrides inVipGroup in
     * VipListProblemTask.
     */
    protected void setEnabled(boolean isSuccess) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "onJoinCIBNVipGroup isSuccess:" + isSuccess + "mIsInVipGroup:" + VipUserManager.getInstance().isEnabled());
        }
        VipUserManager.getInstance().saveCibnPerfVersion(isSuccess);
        VipUserManager.getInstance().setEnabled(isSuccess);
        refreshJoinOrQuitLayout();
    }

    /**
     * Failure entry point for the list tasks; it always passes slient=false.
     */
    protected void onProblemListLoaded(boolean isSuccess, ProblemListResult result) {
        onProblemListResult(isSuccess, result, false);
    }

    /**
     * Fills the grid on a non-empty list. An empty, null or failed result only refreshes focus and
     * the VIP button, leaving the previous items and IP in place.
     */
    protected void onProblemListResult(boolean isSuccess, ProblemListResult result, boolean slient) {
        if (!isSuccess || result == null || result.problems == null || result.problems.size() <= 0) {
            this.mRootLayout.getFocusRender().refresh();
            refreshJoinOrQuitLayout();
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.e("UserFeedbackActivity", "onLoadProblemList error");
            }
        } else {
            // The root is forced visible before the adapter receives the items, and focus moves
            // into the grid.
            this.mRootLayout.setVisibility(View.VISIBLE);
            this.mAdapter.setItems(result.problems);
            this.mAdapter.notifyDataSetChanged();
            this.mProblemGridView.requestFocus();
            this.mRootLayout.getFocusRender().refresh();
            // The result's inVipGroup is authoritative here; for isCibn() it was already replaced
            // by the local preference in VipListProblemTask.
            VipUserManager.getInstance().setEnabled(result.inVipGroup);
            // Storing the list enables setLoadingMessage, and storing the IP makes later
            // submissions include it in their JSON.
            this.mUserProblemList = result;
            this.mIp = result.ip;
            this.mIpTextView.setText(this.mIp);
            refreshJoinOrQuitLayout();
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("UserFeedbackActivity", "onLoadProblemList Suucess mIsInVipGroup:" + VipUserManager.getInstance().isEnabled() + " ip:" + result.ip);
            }
            if (!shouldSkipFocusRefresh()) {
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (UserFeedbackActivity.this.mProblemGridView != null) {
                                int size = UserFeedbackActivity.this.mProblemGridView.getChildCount();
                                for (int i = 0; i < size; i++) {
                                    View item = UserFeedbackActivity.this.mProblemGridView.getChildAt(i);
                                    if (!(item == null || item.getTag() == null)) {
                                        FeedbackViewHolder holder = (FeedbackViewHolder) item.getTag();
                                        UserFeedbackActivity.this.mAdapter.updateCardUi(item, UserFeedbackActivity.this.isProblemVisible(holder.option.title));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "monitor finish");
        }
    }

    /**
     * Setup run once from onCreate. The stored feedback id must be read before initViews, which
     * prints it. The adapter must exist before onIdle, which attaches it to the grid.
     */
    protected void createLoadingBar() {
        try {
            // Returns "" when no feedback has been stored, and initViews then leaves the
            // device-info line unchanged.
            this.mFeedbackCode = getSharedPreferences("userfeedback_sharedper", Context.MODE_PRIVATE).getString("feedback_id", "");
            registerUpgradeReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        createAdapter();
        onIdle();
    }

    /**
     * Attaches the adapter and fills the device-info fields: uuid, MAC, device type, version, and
     * an identifier line with the encoded version code and channel.
     */
    @SuppressLint({"NewApi"})
    protected void onIdle() {
        this.mProblemGridView.setAdapter(this.mAdapter);
        String uuid = DeviceInfo.getUuid();
        String mac = BusinessConfig.getMacAddress(BusinessConfig.macKeyPrimary);
        // Falls back to the secondary MAC key when the primary is null, empty or the literal
        // string "null".
        if (TextUtils.isEmpty(mac) || mac == null || "null".equals(mac)) {
            mac = BusinessConfig.getMacAddress(BusinessConfig.macKeySecondary);
        }
        String deviceType = DeviceInfo.getDeviceType();
        // On this one model the device type comes from a model-specific lookup.
        if ("VIDAA_TV".equalsIgnoreCase(Build.MODEL)) {
            deviceType = DeviceInfo.getVidaaDeviceType();
        }
        // When this generic type string comes back, the hardware model name is shown instead.
        if ("TVYoukuApp".equals(deviceType)) {
            deviceType = Build.MODEL;
        }
        String versionCode = BusinessConfig.getVersionCode(BusinessConfig.getApplication().getPackageName());
        String yingshiVer = AccountManager.getInstance().versionName;
        this.mYingshiVersion = yingshiVer;
        this.mVersionCode = versionCode;
        this.mUtdid = UTDevice.getUtdid(getApplicationContext());
        // Base64.DEFAULT ends with a newline, which trim removes. For example, version code "1"
        // becomes "MQ==", giving "utdid(MQ==)".
        String utdidWithVersion = this.mUtdid + "(" + Base64.encodeToString(versionCode.getBytes(), Base64.DEFAULT).trim() + ")";
        String channelIdStr = BusinessConfig.getChannelId();
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "uuid:" + uuid + " mac:" + mac + " deviceType:" + deviceType + " yingshiVer:" + yingshiVer + " utDid:" + utdidWithVersion + " channelId:" + channelIdStr);
        }
        this.mUuidTextView.setText(uuid);
        this.mMacTextView.setText(mac);
        this.mDeviceTypeTextView.setText(deviceType);
        this.mYingshiVersionTextView.setText(yingshiVer);
        TextView textView = this.mUtdidTextView;
        StringBuilder sb = new StringBuilder();
        sb.append(utdidWithVersion);
        // The channel id is appended as " TTID:" plus the id only when it is non-empty.
        sb.append(TextUtils.isEmpty(channelIdStr) ? "" : " TTID:" + channelIdStr);
        textView.setText(sb.toString());
        refreshJoinOrQuitLayout();
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "bindViewData" + this.mYingshiVersion);
        }
    }

    /**
     * Sets the VIP button label and background from VipUserManager.isEnabled(): a quit label with
     * the error gradient when enabled, a join label with the VIP gradient otherwise. It is called
     * after every state change, so the button always reflects the stored flag.
     */
    protected void refreshJoinOrQuitLayout() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "refreshJoinOrQuitLayout mIsInVipGroup:" + VipUserManager.getInstance().isEnabled());
        }
        if (VipUserManager.getInstance().isEnabled()) {
            this.mJoinVipGroupTextView.setVisibility(View.VISIBLE);
            this.mJoinVipGroupTextView.setText(R.string.userfeedback_quitvipuser);
            if (this.mJoinVipGroupLayout != null) {
                this.mJoinVipGroupLayout.setBackgroundResource(R.drawable.other_error_gradient);
                return;
            }
            return;
        }
        this.mJoinVipGroupTextView.setVisibility(View.VISIBLE);
        this.mJoinVipGroupTextView.setText(R.string.userfeedback_joinvipuser);
        if (this.mJoinVipGroupLayout != null) {
            this.mJoinVipGroupLayout.setBackgroundResource(R.drawable.vip_group_gradient);
        }
    }

    /**
     * Finds the views, configures the four-column grid and its listeners, and starts the focus
     * renderer. A missing root finishes the activity and returns before anything else is set up.
     */
    protected void initViews() {
        this.mRootLayout = (FocusRootLayout) findViewById(R.id.userfeedback_root);
        if (this.mRootLayout == null) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("UserFeedbackActivity", "mFmg null return");
            }
            finish();
            return;
        }
        this.mProblemGridView = (FeedGridView) this.mRootLayout.findViewById(R.id.user_problem_listview);
        // Column count, spacing and column width are set here rather than in the layout.
        this.mProblemGridView.setNumColumns(4);
        this.mProblemGridView.setHorizontalMargin(ResUtil.getDimen(R.dimen.userfeedback_problemlist_hspace));
        this.mProblemGridView.setVerticalMargin(ResUtil.getDimen(R.dimen.userfeedback_problemlist_vspace));
        this.mProblemGridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.userfeedback_problemlist_item_width));
        // Selection changes restyle the selected card through updateItemFocus.
        this.mProblemGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition, boolean isSelected) {
                if (BusinessConfig.DEBUG) {
                    android.util.Log.d("UserFeedbackActivity", "onItemSelected==" + isSelected + ",position==" + position);
                }
                FeedbackViewHolder holder = (FeedbackViewHolder) child;
                if (holder != null && holder.itemView != null) {
                    if (Logger2.isLoggable(Log.INFO)) {
                        Logger2.i("UserFeedbackActivity", "FeedBackGridView onItemSelected : " + position);
                    }
                    UserFeedbackActivity.this.updateItemFocus(isSelected, holder);
                }
            }
        });
        // A grid click submits the card's title unless a submission was already accepted and
        // repeats are not allowed. Exceptions, such as a view without a FeedbackViewHolder tag,
        // are only logged.
        this.mProblemGridView.setOnItemClickListener(new BaseGridView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                android.util.Log.d("UserFeedbackActivity", "onItemClick:  position=" + position);
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("UserFeedbackActivity", "mOnProblemListItemClickListener onItemClick=isCanFeedBack=" + UserFeedbackActivity.this.isCanFeedBack);
                }
                try {
                    // Recorded before the eligibility check, so the card is remembered even when
                    // only the toast is shown.
                    UserFeedbackActivity.this.mSelectedView = view;
                    String content = ((FeedbackViewHolder) view.getTag()).option.title;
                    if (!UserFeedbackActivity.this.isCanFeedBack) {
                        UserFeedbackActivity.this.showToast(ResUtil.getString(R.string.feedback_also));
                    } else {
                        UserFeedbackActivity.this.pushComplain(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // When the whole grid gains or loses focus, the selected card's style follows, since item
        // selection alone does not fire then.
        this.mProblemGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    int pos = UserFeedbackActivity.this.mProblemGridView.getSelectedPosition();
                    View item = UserFeedbackActivity.this.mProblemGridView.getChildAt(pos);
                    if (item != null) {
                        FeedbackViewHolder holder = (FeedbackViewHolder) item.getTag();
                        if (holder != null && holder.itemView != null) {
                            if (Logger2.isLoggable(Log.INFO)) {
                                Logger2.i("UserFeedbackActivity", "FeedBackGridView onFocusChange : " + hasFocus);
                            }
                            UserFeedbackActivity.this.updateItemFocus(hasFocus, holder);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.mJoinVipGroupLayout = (FrameLayout) this.mRootLayout.findViewById(R.id.joinvipgroup_layout);
        this.mJoinVipGroupTextView = (TextView) this.mRootLayout.findViewById(R.id.joinvipgroup_textview);
        this.mOtherProblemLayout = (FrameLayout) this.mRootLayout.findViewById(R.id.otheroption_layout);
        this.mOtherOptionTextView = (TextView) this.mRootLayout.findViewById(R.id.otheroption_textview);
        this.mUuidTextView = (TextView) this.mRootLayout.findViewById(R.id.userfeedback_deviceuuid_textview);
        this.mMacTextView = (TextView) this.mRootLayout.findViewById(R.id.userfeedback_devicemac_textview);
        this.mIpTextView = (TextView) this.mRootLayout.findViewById(R.id.userfeedback_deviceip_textview);
        this.mDeviceTypeTextView = (TextView) this.mRootLayout.findViewById(R.id.userfeedback_devicetype_textview);
        this.mYingshiVersionTextView = (TextView) this.mRootLayout.findViewById(R.id.userfeedback_yingshiversion_textview);
        this.mUtdidTextView = (TextView) this.mRootLayout.findViewById(R.id.userfeedback_utdid_textview);
        this.mDevicesInfoTextView = (TextView) this.mRootLayout.findViewById(R.id.userfeedback_devicesinfo_textview);
        // Pressing down from the grid moves focus to these two buttons.
        this.mProblemGridView.setFocusDownLayout(this.mJoinVipGroupLayout, this.mOtherProblemLayout);
        // The VIP group entry is hidden for inner test users and outside CIBN builds
        if (!TextUtils.isEmpty(getInnerTestUser()) || !AccountManager.getInstance().isCibn()) {
            this.mJoinVipGroupLayout.setVisibility(View.GONE);
            try {
                // With the VIP button hidden, the other-problem button is moved to a fixed left
                // margin; failures are only logged.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.mOtherProblemLayout.getLayoutParams();
                layoutParams.leftMargin = ResUtil.getDimen(R.dimen.dp_64);
                this.mOtherProblemLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {
                if (Logger2.isLoggable(Log.ERROR)) {
                    Logger2.e("UserFeedbackActivity", "===mOtherProblemLayout error=");
                }
            }
        }
        this.mJoinVipGroupLayout.setOnClickListener(this.mOnJoinVipGroupClickListener);
        this.mOtherProblemLayout.setOnClickListener(this.mOnOtherProblemClickListener);
        // A plain ColorDrawable selector with a 1.1x scale means focused views are enlarged rather
        // than outlined by the renderer.
        this.mRootLayout.getFocusRender().setDefaultSelector(new DrawableSelector(new ColorDrawable()));
        this.mRootLayout.getFocusRender().getFocusParams().getScaleParam().setScale(1.1F, 1.1F);
        this.mRootLayout.getFocusRender().start();
        // Shows the id of the previously stored feedback, if any, using the same format as the
        // callback.
        if (this.mDevicesInfoTextView != null && !TextUtils.isEmpty(this.mFeedbackCode)) {
            this.mDevicesInfoTextView.setText(ResUtil.getString(R.string.userfeedback_devicesinfo) + ResUtil.getString(R.string.userfeedback_id) + this.mFeedbackCode + ")");
        }
    }

    /**
     * Focused cards get white bold text and the focus background and take view focus; unfocused
     * cards get the default color and background. Failures are only logged.
     */
    private void updateItemFocus(boolean hasFocus, FeedbackViewHolder holder) {
        try {
            if (hasFocus) {
                holder.itemView.requestFocus();
                holder.contentText.setTextColor(ResUtil.getColor(R.color.white));
                holder.itemView.setBackgroundResource(R.drawable.func_view_bg_focus);
                holder.contentText.getPaint().setFakeBoldText(true);
            } else {
                holder.contentText.setTextColor(ResUtil.getColor(R.color.text_color_default));
                holder.itemView.setBackgroundResource(R.drawable.set_button_unfocus);
                holder.contentText.getPaint().setFakeBoldText(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isProblemVisible(String problemName) {
        return true;
    }

    private boolean shouldSkipFocusRefresh() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    protected void loadProblemList() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "loadProblemList");
        }
        // Any running list task is detached and cancelled first, so only the newest task reports a
        // result.
        cancelTask(this.mListProblemTask);
        // createProblemTask picks the VIP-aware variant when isCibn() is true.
        this.mListProblemTask = createProblemTask(this);
        this.mListProblemTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts a feedback submission unless one is already in flight. The problem text is passed to
     * FeedbackManager with a JSON extra holding the IP; the result comes back through
     * mFeedbackCallback.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    protected void pushComplain(String problem) {
        cancelTask(this.mPushTask);
        try {
            if (this.isPushing) {
                android.util.Log.e("UserFeedbackActivity", "pushComplain return");
                return;
            }
            this.mAttemptQuery = problem;
            // String.contains: the other-problem label itself, or any title that is a substring of
            // it, is sent with an empty attempt query.
            if (ResUtil.getString(R.string.userfeedback_otherproblem).contains(problem)) {
                this.mAttemptQuery = "";
            }
            // Set before the request so a second click is ignored until the callback resets the
            // flag.
            this.isPushing = true;
            showLoadingMessage("");
            try {
                JSONObject jsObj = new JSONObject();
                jsObj.put("ip", this.mIp);
                // Before the list has loaded, mIp is null and org.json's put removes the key, so
                // the extra is "{}".
                this.mFeedbackManager.pushFeedback(problem, jsObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reopening the activity through a new intent reloads the problem list without rebuilding the
     * views.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadProblemList();
    }

    /**
     * Entry point used by the other-problem button; isProblemDefine does not change the behaviour.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    protected void submitProblem(String problem, boolean isProblemDefine) {
        cancelTask(this.mPushTask);
        pushComplain(problem);
    }

    /**
     * A false argument shows nothing.
     */
    protected void showPushSuccessToast(boolean success) {
        if (success) {
            Toast.makeText(this, ResUtil.getString(R.string.userfeedback_pushproblem_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Join and quit both use the serial executor, so a join and a quit started one after another
     * run in order rather than at the same time.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    protected void startJoinVipTask() {
        cancelTask(this.mJoinVipTask);
        this.mJoinVipTask = new JoinVipTask(this);
        this.mJoinVipTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    protected void startQuitVipTask() {
        cancelTask(this.mQuitVipTask);
        this.mQuitVipTask = new QuitVipTask(this);
        this.mQuitVipTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Starts the upgrade service in this package with the checkUpgrade extra; its outcome returns
     * as an upgradeAction broadcast handled by the receiver.
     */
    private void startCheckUpgradeService() {
        try {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("UserFeedbackActivity", "startCheckUpgradeService:");
            }
            Intent mIntent = new Intent("com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
            mIntent.putExtra("checkUpgrade", true);
            mIntent.setClassName(getPackageName(), "com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
            startService(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same service with the userSetting extra; started only when the broadcast reports a
     * downloaded upgrade that BusinessConfig allows.
     */
    private void startUpgradeInstallService() {
        try {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.e("UserFeedbackActivity", "startUpgradeInstallService:");
            }
            Intent mIntent = new Intent("com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
            mIntent.putExtra("userSetting", true);
            mIntent.setClassName(getPackageName(), "com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
            startService(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the task's activity reference before cancelling, so cancel callbacks skip their
     * activity hooks and only hide loading. A null task is ignored.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    protected void cancelTask(ActivityTask type) {
        if (type != null) {
            type.clearActivity();
            type.cancel(true);
        }
    }

    /**
     * isCibn() is checked on each call, so each reload picks the task type afresh.
     */
    protected ListProblemTask createProblemTask(UserFeedbackActivity act) {
        if (AccountManager.getInstance().isCibn()) {
            return new VipListProblemTask(act);
        }
        return new ListProblemTask(act);
    }

    protected void createAdapter() {
        this.mAdapter = new FeedbackAdapter(this);
    }

    /**
     * Rebuilds the feedback dialog for the given link, dismissing any earlier one first. Returns
     * null without a dialog when no problem list has been stored yet; the caller shows it.
     */
    protected FeedbackDialog setLoadingMessage(String url) {
        if (this.mFeedbackDialog != null) {
            this.mFeedbackDialog.dismiss();
            this.mFeedbackDialog = null;
        }
        if (this.mUserProblemList == null) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.e("UserFeedbackActivity", "mUserProblemList null");
            }
            return null;
        }
        this.mFeedbackDialog = new FeedbackDialog(this, getTBSInfo(), url);
        return this.mFeedbackDialog;
    }

    /**
     * Any exception from the property lookup is treated as "no inner test user".
     */
    private String getInnerTestUser() {
        String who = "";
        try {
            return DeviceInfo.getProperty("inner_test_user", "");
        } catch (Exception e) {
            return who;
        }
    }

    /**
     * Picks the feedback page in order of priority: the device property, then the config value,
     * then the default field. An empty value at one level falls through to the next.
     */
    private String getFeedbackUrl() {
        String feedUrl = this.mFeedbackUrl;
        if (!TextUtils.isEmpty(DeviceInfo.getProperty(FeedbackSetQAManager.feedUrlKey, ""))) {
            feedUrl = DeviceInfo.getProperty(FeedbackSetQAManager.feedUrlKey, "");
        } else if (!TextUtils.isEmpty(ConfigManager.getInstance().getString(FeedbackSetQAManager.feedUrlKey, ""))) {
            feedUrl = ConfigManager.getInstance().getString(FeedbackSetQAManager.feedUrlKey, "");
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "feedurl:" + feedUrl);
        }
        return feedUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A showing dialog is dismissed before the activity goes away; the receiver is unregistered
     * only if it was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mFeedbackDialog != null && this.mFeedbackDialog.isShowing()) {
            this.mFeedbackDialog.dismiss();
            this.mFeedbackDialog = null;
        }
        if (this.mUpgradeReceiver != null) {
            unregisterReceiver(this.mUpgradeReceiver);
        }
    }

    /**
     * Window features are requested before super.onCreate and setContentView, since they cannot be
     * requested once content exists. The manager is created before createLoadingBar so that grid
     * clicks can submit as soon as the views are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("UserFeedbackActivity", "monitor start");
        }
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfeedback);
        this.mFeedbackManager = new FeedbackManager(this.mFeedbackCallback);
        // The list load starts after the views and adapter exist, because its result fills the
        // adapter.
        createLoadingBar();
        loadProblemList();
    }

    /**
     * Only MSG_CHECK_UPGRADE is handled here; every non-null message, including that one, is then
     * passed to the base handler.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            if (msg.what == MSG_CHECK_UPGRADE) {
                startCheckUpgradeService();
            }
            super.handleMessage(msg);
        }
    }

    public void showToast(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds and registers the receiver for upgradeAction. Registration failures are only logged,
     * so the screen works without upgrade feedback.
     */
    private void registerUpgradeReceiver() {
        try {
            this.mUpgradeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String action = intent.getAction();
                        // The flags are read from every delivered intent before the action is
                        // checked; missing extras default to false.
                        UserFeedbackActivity.this.isNeedUpgrade = intent.getBooleanExtra("upgrade", false);
                        UserFeedbackActivity.this.isDownLoaded = intent.getBooleanExtra("isDownLoad", false);
                        String verName = intent.getStringExtra("verName");
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.d("UserFeedbackActivity", verName + "=isNeedUpgrade=recive==" + UserFeedbackActivity.this.isNeedUpgrade);
                        }
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.d("UserFeedbackActivity", verName + "=isDownLoaded=recive==" + UserFeedbackActivity.this.isDownLoaded);
                        }
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.d("UserFeedbackActivity", "=isUpgradable==" + BusinessConfig.isUpgradable);
                        }
                        // Three outcomes: an allowed upgrade that is downloaded starts the install
                        // service; one still downloading shows upgrade_toast; no upgrade or
                        // upgrades disabled shows usersetting_new.
                        if (UserFeedbackActivity.upgradeAction.equals(action)) {
                            if (UserFeedbackActivity.this.isNeedUpgrade && BusinessConfig.isUpgradable) {
                                if (UserFeedbackActivity.this.isDownLoaded) {
                                    UserFeedbackActivity.this.startUpgradeInstallService();
                                } else {
                                    if (Logger2.isLoggable(Log.DEBUG)) {
                                        Logger2.d("UserFeedbackActivity", verName + " version apk file downloading...");
                                    }
                                    UserFeedbackActivity.this.showToast(ResUtil.getString(R.string.upgrade_toast));
                                }
                            } else {
                                UserFeedbackActivity.this.showToast(ResUtil.getString(R.string.usersetting_new));
                            }
                        } else if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.d("UserFeedbackActivity", "unknow action:" + action);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(upgradeAction);
            registerReceiver(this.mUpgradeReceiver, filter);
        } catch (Exception ex) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.e("UserFeedbackActivity", "Exception registerAppReceiver:");
            }
        }
    }

    /**
     * A fixed page identifier handed to the base activity.
     */
    @Override
    public String getPageName() {
        return "a2o4r.8527570.0.0";
    }

    /**
     * Uses the runtime class, so a subclass reports its own simple name.
     */
    @Override
    public String getActivityName() {
        return getClass().getSimpleName();
    }
}
