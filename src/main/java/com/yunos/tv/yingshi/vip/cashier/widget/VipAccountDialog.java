/*
 * Offers accounts from the login history that hold OTT VIP so the user can switch to one of them
 * in a full-screen dialog. checkAccountVip runs a background task that stops if the current user
 * is already VIP. Otherwise it collects the history entries flagged isOttVip, and only when at
 * least one exists does it fill the horizontal RecyclerView, show the dialog and clear the host
 * pay activity's loading flag. Picking a card first logs out the current session on a worker
 * thread, then logs in with that account's auth code, while the synthetic "other account" card
 * opens the passport login UI instead. Each login outcome shows a toast and calls release, which
 * dismisses the dialog and cancels pending tasks and handler messages.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.callback.ICallback;
import com.youku.passport.param.AuthCodeParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.Result;
import com.youku.uikit.widget.alertDialog.BaseAlertDialog;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.option.AvatarImageOption;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.activity.VipPayActivity;
import com.yunos.tv.yingshi.vip.adapter.BaseRecyclerAdapter;
import com.yunos.tv.yingshi.vip.adapter.BaseViewHolder;
import com.yunos.tv.yingshi.vip.cashier.entity.TboMemberInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class VipAccountDialog extends BaseAlertDialog {
    /**
     * Request code handed to launchLoginUiForResult in both login-failure paths, so the host can
     * recognise the result.
     */
    public static final int REQUEST_LOGIN = 1;
    /**
     * Static cache shared by every instance; getVipIcon loads it on first use and reuses it as the
     * avatar placeholder.
     */
    private static Drawable userIcon = null;
    private View contentView;
    RecyclerView vipFocusList;
    /**
     * Handles messages whose what is retryWhat by calling loginAccount again with selectedUser;
     * release clears its queue.
     */
    protected RetryHandler retryHandler;

    private final int retryWhat = 14541;

    /**
     * Static, so shared across dialogs; reset to 0 on every card selection and sent as retry_count
     * in both stats events.
     */
    private static int retryCount = 0;
    private static int maxRetry = 2;

    /**
     * Starts as an empty reference, so get() returns null when the dialog was not built from a
     * VipBaseActivity; the stats and loading helpers check for that.
     */
    private WeakReference<VipBaseActivity> activityRef = new WeakReference<VipBaseActivity>(null);
    private UserInfo selectedUser = null;
    /**
     * Marks the synthetic "log in with another account" entry, matched by equals on nickname; a
     * history account whose nickname equals this string is handled the same way.
     */
    private String otherAccountNickname = "otherAccount";
    /**
     * Kept so cancelLoginTask and cancelCheckTask can stop an unfinished task before a new one
     * starts and on release.
     */
    private AsyncTask authLoginTask, checkVipTask;
    /**
     * Reused between loads; updateAccountList clears it before refilling, so entries from an
     * earlier check do not pile up.
     */
    private ArrayList<UserInfo> accountList = new ArrayList<>();
    private AccountAdapter adapter = new AccountAdapter();

    private LinearLayout progressBar;

    public VipAccountDialog(Context context) {
        // Theme 0 is passed on to BaseAlertDialog.
        this(context, 0);
    }

    public VipAccountDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof VipBaseActivity) {
            activityRef = new WeakReference<>((VipBaseActivity) context);
        }
        // Views are built here, not in onCreate, so the adapter already exists when
        // checkAccountVip fills it before show() is called.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is stretched to fill the screen and centred; the same params are then used to
        // attach the content view.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Inflation can fail in the constructor and leave contentView null, so it is tried once
        // more before being attached.
        if (contentView == null) {
            initViews();
        }
        addContentView(contentView, layoutParams);
    }

    private void initViews() {
        // Inflated without a parent; its layout params come from addContentView in onCreate.
        contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_account_vip, null);
        if (contentView == null) {
            Logger2.e("VipAccountDialog", "===view null==");
            return;
        }
        progressBar = (LinearLayout) contentView.findViewById(R.id.acc_progressbar);
        // The no-argument Handler binds to the looper of the thread running the constructor.
        retryHandler = new RetryHandler();
        vipFocusList = (RecyclerView) contentView.findViewById(R.id.acc_vip_focus_list_view);
        vipFocusList.setHasFixedSize(true);
        vipFocusList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        vipFocusList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView rv, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, rv, state);
                // Each card gets 16 dp on both sides, so two neighbouring cards sit 32 dp apart
                // and the outer cards keep 16 dp from the edges.
                outRect.left = outRect.right = ResUtil.dpToPixel(16.0F);
            }
        });
        vipFocusList.setAdapter(adapter);

    }

    /**
     * Exceptions thrown while handling the click are swallowed, so a failure here leaves the
     * dialog open with no message.
     */
    private void onAccountSelected(UserInfo user) {
        try {
            retryCount = 0;
            if (user != null) {
                Logger2.d("VipAccountDialog", "mList click has=");
                // The sentinel card skips the auth-code login entirely: it opens the login UI and
                // closes the dialog.
                if (otherAccountNickname.equals(user.nickname)) {
                    Logger2.d("VipAccountDialog", "mList click login=");
                    PassportManager.getInstance().launchLoginUI(activityRef.get(), "VipAccount");
                    dismiss();
                } else {
                    selectedUser = user;
                    loginAccount(selectedUser);
                }
            } else {
                Logger2.d("VipAccountDialog", "mList click null=");
            }
        } catch (Exception e) {

        }
    }

    private void cancelCheckTask() {
        // Only a task that is still pending or running gets cancelled and nulled; a finished task
        // keeps its reference until the next task replaces it.
        if (checkVipTask != null && !checkVipTask.isCancelled() && checkVipTask.getStatus() != AsyncTask.Status.FINISHED) {
            checkVipTask.cancel(true);
            checkVipTask = null;
        }
    }

    private void cancelLoginTask() {
        if (authLoginTask != null && !authLoginTask.isCancelled() && authLoginTask.getStatus() != AsyncTask.Status.FINISHED) {
            authLoginTask.cancel(true);
            authLoginTask = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loginAccount(final UserInfo userInfo) {
        Log.d("VipAccountDialog", "onPost: accountLogin=");
        // Without an auth code the account cannot be logged in silently, so the else branch falls
        // back to the interactive login.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.authCode)) {
            final AuthCodeParam authCodeParam = new AuthCodeParam();
            authCodeParam.authCode = userInfo.authCode;
            // Any earlier login attempt is cancelled first so two logouts and logins cannot run
            // side by side.
            cancelLoginTask();
            showProgress();
            authLoginTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    Log.d("VipAccountDialog", "onPost: doInBackground=");
                    // The logout runs on the background thread and always ends before
                    // onPostExecute starts authCodeLogin, so the new login never overlaps the old
                    // session.
                    if (PassportManager.getInstance().isLogin()) {
                        Log.d("VipAccountDialog", "onPost: doInBackground logout=");
                        PassportManager.getInstance().logout("VipCheckManager");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // Started from onPostExecute, so the login call is made on the main thread
                    // after the logout has finished.
                    PassportManager.getInstance().authCodeLogin(authCodeParam, new ICallback() {

                        @Override
                        public void onSuccess(@NonNull Result result) {
                            onLoginSuccess((LoginResult) result);
                        }

                        @Override
                        public void onFailure(@NonNull Result result) {
                            onLoginFailure((LoginResult) result);
                        }

                        public void onLoginSuccess(@NonNull final LoginResult result) {
                            Log.d("VipAccountDialog", "onPost: onSuccess=");
                            // The toast and dismiss touch UI, so they are posted to the main
                            // looper whatever thread delivers the callback.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showToastAndDismiss(ResUtil.getString(R.string.account_vip_login_succ));

                                }
                            });
                            // Both outcomes report the passport result code, giving ControlName
                            // values such as "stats_" followed by that code.
                            reportLoginStats(result.getResultCode(), userInfo, false);
                        }

                        public void onLoginFailure(@NonNull final LoginResult result) {
                            Log.d("VipAccountDialog", "onPost: onFailure=");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showToastAndDismiss(ResUtil.getString(R.string.account_vip_login_fail));
                                    // After the failure toast the dialog is released, and the user
                                    // is sent to the interactive login with the chosen history
                                    // account and REQUEST_LOGIN.
                                    PassportManager.getInstance().launchLoginUiForResult(getContext(), userInfo, REQUEST_LOGIN, "VipAccountDialog");

                                }
                            });
                            reportLoginStats(result.getResultCode(), userInfo, false);
                        }
                    });
                }
            }.execute();
        } else {
            // Logout and the login UI run on the shared pool thread, while the failure toast and
            // release run straight away on the calling thread, so the dialog may close before the
            // login UI appears.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d("VipAccountDialog", "onPost: else logout=");
                    PassportManager.getInstance().logout("VipCheckManager");
                    PassportManager.getInstance().launchLoginUiForResult(getContext(), userInfo, REQUEST_LOGIN, "VipAccountDialog");
                }
            });
            showToastAndDismiss(ResUtil.getString(R.string.account_vip_login_fail));
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void checkAccountVip() {
        Logger2.i("VipAccountDialog", "checkAccountVip=");
        cancelCheckTask();
        setPayLoading(false);
        checkVipTask = new AsyncTask<Object, Void, List<UserInfo>>() {

            @Override
            protected List<UserInfo> doInBackground(Object... params) {
                return loadAccounts(params);
            }

            @Override
            protected void onPostExecute(List<UserInfo> result) {
                onLoadFinished(result);
            }

            protected List<UserInfo> loadAccounts(Object... params) {
                List<UserInfo> userInfos = null;
                boolean isVip = false;
                try {
                    // If the VIP lookup throws or returns null, isVip stays false and the login
                    // history is still checked.
                    TboMemberInfo infoOld = VipMTopDao.getUserVipInfo();
                    if (infoOld != null) {
                        isVip = infoOld.isVip;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isVip) {
                    // A null result reaches onLoadFinished, which treats it like an empty list and
                    // sets the pay loading flag to true.
                    return null;
                }
                userInfos = new ArrayList<UserInfo>();
                try {
                    List<UserInfo> infos = PassportManager.getInstance().getLoginHistory();
                    if (infos != null && infos.size() > 0) {
                        for (UserInfo info : infos) {
                            // Null entries and accounts without isOttVip are dropped; an exception
                            // while reading the history leaves whatever was added so far.
                            if (info != null && info.isOttVip) {
                                userInfos.add(info);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return userInfos;
            }

            protected void onLoadFinished(List<UserInfo> tboInfo) {
                // For example, a history of three accounts with one OTT VIP and no user logged in
                // yields two cards, the VIP account and the sentinel, and the dialog is shown;
                // with no VIP accounts it stays hidden.
                if (tboInfo != null && tboInfo.size() > 0) {
                    try {
                        updateAccountList(tboInfo);
                        VipAccountDialog.this.show();
                        setPayLoading(false);
                        reportClickStats("vipaccount_his_show");
                        Logger2.d("VipAccountDialog", "==loadMemberInfo onPostExecute=");
                    } catch (Exception e) {
                        Logger2.e("VipAccountDialog", "loadMemberInfo()  exception : " + Log.getStackTraceString(e));
                        // If filling or showing the dialog throws, the pay activity is told to
                        // show loading, just as when nothing was found.
                        setPayLoading(true);
                    }
                } else {
                    Logger2.d("VipAccountDialog", "==loadMemberInfo onPostExecute null=");
                    setPayLoading(true);
                }
            }
        }.execute();
    }

    private void updateAccountList(List<UserInfo> tboInfo) {
        try {
            accountList.clear();//清除上一次的值
            accountList.addAll(tboInfo);
            // The "other account" card is added only when no user is logged in, and always as the
            // last item.
            if (!PassportManager.getInstance().isLogin()) {
                UserInfo otherAccount = new UserInfo();
                otherAccount.nickname = otherAccountNickname;
                accountList.add(otherAccount);
            }
            // notifyDataSetChanged is needed because the adapter receives the same list instance
            // each time, only with new contents.
            if (adapter != null) {
                adapter.setData(accountList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up events for MENU or BACK close the dialog; the event is still passed to
        // super, so the base dialog handles it as well.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
            if (isShowing()) {
                dismiss();
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every step checks its own state first (showing, queued messages, unfinished tasks), so
     * calling release again does nothing further.
     */
    public void release() {
        Logger2.d("VipAccountDialog", "==release=");
        if (isShowing()) {
            dismiss();
        }
        if (retryHandler != null) {
            // The removeCallbacksAndMessages(null) call below already clears every message,
            // including retryWhat ones.
            retryHandler.removeMessages(retryWhat);
            retryHandler.removeCallbacksAndMessages(null);
        }
        cancelCheckTask();
        cancelLoginTask();
    }

    /**
     * Used by every login outcome; the progress bar is hidden before the toast, and release then
     * closes the dialog and cancels any remaining work.
     */
    private void showToastAndDismiss(String message) {
        Logger2.d("VipAccountDialog", "==dismissToast=" + message);
        try {
            hideProgress();
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            release();
        } catch (Exception e) {

        }
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public static Drawable getVipIcon() {
        // Loaded once and then shared by every instance and every card.
        if (userIcon == null) {
            userIcon = ResUtil.getDrawable(R.drawable.vip_icon_user);
        }

        return userIcon;
    }

    /**
     * Looks up the card's views once per holder, so binding does not repeat the findViewById
     * calls.
     */
    public class AccountViewHolder extends BaseViewHolder {
        private final TextView titleText;
        private final ImageView iconView;
        private final View iconBackground, vipIconView;

        public AccountViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.acc_item_txt);
            iconView = (ImageView) itemView.findViewById(R.id.acc_item_img);
            iconBackground = itemView.findViewById(R.id.acc_item_img_bg);
            vipIconView = itemView.findViewById(R.id.vip_account_vip_icon);
        }

    }

    public class AccountAdapter extends BaseRecyclerAdapter<UserInfo> {

        @Override
        public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_account_vip, parent, false);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindItemHolder(RecyclerView.ViewHolder holder, int pos) {
            AccountViewHolder viewHolder = (AccountViewHolder) holder;
            final UserInfo userInfo = getDataList().get(pos);
            // A recycled holder may still be loading an earlier avatar; its ticket is cancelled so
            // the old image cannot land on the new row.
            if (viewHolder.iconView.getTag() instanceof ImageLoadTicket) {
                ((ImageLoadTicket) viewHolder.iconView.getTag()).cancel();
            }
            if (userInfo != null) {
                try {
                    // With an avatar URL the image is loaded over the VIP placeholder and the
                    // ticket is stored on the view for later cancelling; without one only the
                    // placeholder is shown.
                    if (!TextUtils.isEmpty(userInfo.avatarUrl) && viewHolder.iconView != null) {
                        ImageLoadTicket ticket = ImageLoader.with(BusinessConfig.getApplicationContext()).load(userInfo.avatarUrl).placeholder(getVipIcon()).options(new ImageOption[]{new AvatarImageOption()}).attachView(viewHolder.iconView).into(viewHolder.iconView).start();
                        viewHolder.iconView.setTag(ticket);
                    } else if (viewHolder.iconView != null) {
                        viewHolder.iconView.setImageDrawable(getVipIcon());
                    }
                } catch (Exception e) {
                }
                Logger2.d("VipAccountDialog", "updateCardView=bname=" + userInfo.nickname);
                if (otherAccountNickname.equals(userInfo.nickname)) {
                    if (viewHolder.iconView != null) {
                        // For the sentinel card this replaces whatever the avatar step set with
                        // the selector drawable.
                        viewHolder.iconView.setImageResource(R.drawable.vip_icon_other_selector);
                    }
                    if (viewHolder.iconBackground != null) {
                        viewHolder.iconBackground.setVisibility(View.GONE);
                    }
                    holder.itemView.setBackgroundResource(R.drawable.vip_account_item_bg_other_selector);
                } else {
                    if (viewHolder.iconBackground != null) {
                        viewHolder.iconBackground.setVisibility(View.VISIBLE);
                    }
                    holder.itemView.setBackgroundResource(R.drawable.vip_account_item_bg_selector);
                }
                // Title and VIP badge are updated only when both views exist in the item layout.
                if (viewHolder.titleText != null && viewHolder.vipIconView != null) {
                    if (otherAccountNickname.equals(userInfo.nickname)) {
                        viewHolder.titleText.setText(ResUtil.getString(R.string.account_vip_login_other));
                        // The sentinel card uses fixed opaque white text and hides the VIP badge;
                        // real accounts get the selector colour and show the badge.
                        viewHolder.titleText.setTextColor(0xffffffff);
                        viewHolder.vipIconView.setVisibility(View.GONE);
                    } else {
                        viewHolder.titleText.setText(userInfo.nickname);
                        viewHolder.titleText.setTextColor(viewHolder.titleText.getResources().getColorStateList(R.color.id_card_btn_text_selector));
                        viewHolder.vipIconView.setVisibility(View.VISIBLE);
                    }

                }
                // The listener captures this position's UserInfo, so clicks go to the account
                // bound here even after the holder is reused.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAccountSelected(userInfo);
                    }
                });
            }
        }
    }


    /**
     * The inner class reaches selectedUser and loginAccount of its dialog; what it handles is
     * queued on the looper it was bound to when created.
     */
    class RetryHandler extends Handler {
        public RetryHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("VipAccountDialog", "handleMessage。。。。。。");
            super.handleMessage(msg);
            if (msg.what == retryWhat) {
                Log.d("VipAccountDialog", "handleMessage。。。INIT_ACCS_RETRY。。。");
                loginAccount(selectedUser);
            }

        }
    }

    /**
     * hisUser must not be null: reading ytid would throw, and the catch drops the event silently.
     * An empty ytid is sent as the text "null".
     */
    private void reportLoginStats(int errorCode, UserInfo hisUser, boolean isPtokenFail) {
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("ControlName", "stats_" + errorCode);
            args.put("retry_count", String.valueOf(retryCount));
            args.put("yktk", !TextUtils.isEmpty(hisUser.ytid) ? hisUser.ytid : "null");
            args.put("hasPtokenFail", String.valueOf(isPtokenFail));
            VipBaseActivity activity = activityRef.get();
            TBSInfo tbsinfo = null;
            if (activity != null) {
                // Without a host activity the event is still sent, with a null page name and null
                // TBSInfo.
                tbsinfo = activity.getTBSInfo();
            }
            UtManager.getInstance().sendTbsEventFull("vipaccount_his_login_stats", activity != null ? activity.getPageName() : null, args, tbsinfo);
        } catch (Exception e) {
        }
    }

    /**
     * The event name is the given name, and ControlName prefixes it, e.g. "vipaccount_his_show"
     * gives "name_vipaccount_his_show".
     */
    private void reportClickStats(String name) {
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("ControlName", "name_" + name);
            args.put("retry_count", String.valueOf(retryCount));
            VipBaseActivity activity = activityRef.get();
            TBSInfo tbsinfo = null;
            if (activity != null) {
                tbsinfo = activity.getTBSInfo();
            }
            UtManager.getInstance().sendTbsEventFull(name, activity != null ? activity.getPageName() : null, args, tbsinfo);
        } catch (Exception e) {
        }
    }

    /**
     * Only a VipPayActivity host gets loading updates; it is set to true when no switchable VIP
     * account was found and false when the dialog is shown.
     */
    private void setPayLoading(boolean loading) {
        if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof VipPayActivity) {
            ((VipPayActivity) activityRef.get()).setLoading(loading);
        }
    }
}
