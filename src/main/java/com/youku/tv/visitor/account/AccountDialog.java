/*
 * Shows a full-screen visitor login prompt whose background image comes from the account info, and
 * turns remote-control keys into login or award actions. Confirm either starts a quick login
 * through the VisitorAccountManager (auto-login type 2) or asks the server for an award. A
 * successful login can chain into the same award request. Each outcome ends in a toast and
 * dismissal; a granted award also sends a delayed local broadcast. The manager must be set through
 * setLoginListener before login results can reach the dialog, and accountInfo should be set before
 * show().
 */
package com.youku.tv.visitor.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.utils.DeviceParams;
import com.youku.tv.visitor.VisitorAccountManager;
import com.youku.tv.visitor.entity.VisitorAccountInfo;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.manager.LocalBroadcastHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class AccountDialog extends Dialog {

    private View rootView;
    private ImageView backgroundView;
    private FrameLayout progressView;
    /**
     * Both the source of quick login and tracking, and the object this dialog registers its login
     * callback on; null until setLoginListener runs, and most uses check for that.
     */
    private VisitorAccountManager loginListener;
    private VisitorAccountInfo accountInfo;
    /**
     * Starts as a reference to null so get() never throws; it holds an activity only when the
     * dialog was built from a BaseActivity.
     */
    private WeakReference<BaseActivity> activityRef = new WeakReference<>(null);
    /**
     * 是否触发自动登录
     */
    private boolean autoLoginTriggered = false;

    /**
     * The view is inflated here, not in onCreate, so progressView and backgroundView exist before
     * the first show().
     */
    public AccountDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof BaseActivity) {
            activityRef = new WeakReference<>((BaseActivity) context);
        }
        initView();
    }

    /**
     * Registers the callback at once, so the manager must not be null. On success the toast is
     * shown and the dialog dismissed first; the award request and its result toast follow after
     * dismissal. On failure only the spinner is hidden, so the dialog stays open for another try.
     */
    public void setLoginListener(VisitorAccountManager listener) {
        loginListener = listener;
        loginListener.setLoginListener(new VisitorAccountManager.LoginListener() {
            @Override
            public void onLoginResult(boolean loginSucc) {
                Logger2.debug("VisitorAccountDialog", "==onLoginStateChanged==" + loginSucc);
                if (loginSucc) {
                    String msg = accountInfo != null ? accountInfo.loginSucc : "";
                    showToastAndDismiss(msg);
                    if(hasCompleteLoginInfo()) {
                        requestAward();
                    } else if(loginListener != null) {
                        loginListener.trackLogin("exp_login_words", "logintoast");
                    }
                } else {
                    hideProgress();
                }
            }
        });
    }

    public void setAccountInfo(VisitorAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountDialog(Context context) {
        this(context, R.style.AccountStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window attributes are reused as the content's layout params: centred and filling the
        // window in both directions.
        WindowManager.LayoutParams window = getWindow().getAttributes();
        window.gravity = Gravity.CENTER;
        window.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Normally already inflated by the constructor; this covers the case where inflation
        // returned null there.
        if (rootView == null) {
            initView();
        }
        addContentView(rootView, window);
    }

    private void initView() {
        Logger2.debug("VisitorAccountDialog", "===initView==");
        LayoutInflater inflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are dropped; onCreate supplies
        // them when adding the view.
        rootView = inflater.inflate(R.layout.visitor_dialog_account, null);
        if(rootView == null) {
            Logger2.error("VisitorAccountDialog", "===view null==");
        } else {
            progressView = rootView.findViewById(R.id.account_progress);
            backgroundView = rootView.findViewById(R.id.visitor_bg);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger2.debug("VisitorAccountDialog", "dismiss:");
        // With auto-login type 2, closing without ever pressing confirm reports a failed login to
        // the manager. For example, back pressed before OK leads to setLoginSucc(false). Once
        // confirm has set autoLoginTriggered, dismissal reports nothing.
        if (loginListener != null && accountInfo != null && accountInfo.autoLoginType == 2 && !autoLoginTriggered) {
            loginListener.setLoginSucc(false);
        }
        // Runs on every dismiss, including dismissals through release() and the toast path.
        ObjectCache.putWeak("home_dialog_show", false);//通知首页对话框已经消失
    }

    @Override
    public void show() {
        super.show();
        // The picture is fetched on each show(), not once, so a changed autoLoginPic is picked up
        // on the next show.
        if(backgroundView != null && accountInfo != null && !TextUtils.isEmpty(accountInfo.autoLoginPic)) {
            loadAutoLoginPic(accountInfo.autoLoginPic, backgroundView);
        }
        if(loginListener != null) {
            loginListener.trackLogin("exp_login_tips", "show");
        }
    }

    private void loadAutoLoginPic(String url, final ImageView imageView){
        try {
            if(TextUtils.isEmpty(url)) {
                Log.e("VisitorAccountDialog", "onLoadImageFailed null url");
            } else {
                // Loading is asynchronous; the listener runs later and may fill the view after the
                // dialog is gone.
                ImageLoader.create(activityRef.get()).load(url).setListener(new ImageLoadListener() {
                    @Override
                    public void  onImageReady(Drawable drawable) {
                         // instanceof also serves as a null check. Only bitmap drawables are
                         // applied; other drawable types leave the view unchanged. The tag records
                         // which URL is currently shown.
                         if(imageView instanceof ImageView && drawable instanceof BitmapDrawable) {
                             imageView.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                             imageView.setTag(url);
                         }
                    }

                    @Override
                    public void onLoadFail(Exception e, Drawable errorDrawable) {
                        Log.e("VisitorAccountDialog", "onLoadImageFailed ");
                        // On failure a default drawable replaces the image and the tag is cleared,
                        // so the tag never names a URL that failed to load.
                        if(imageView instanceof ImageView) {
                            imageView.setImageResource(R.drawable.default_bg_item_round);
                            imageView.setTag(null);
                        }
                    }
                }).start();
            }
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * All four fields must be non-empty before any award request is made; a null accountInfo
     * counts as incomplete.
     */
    private boolean hasCompleteLoginInfo() {
        return accountInfo != null && !TextUtils.isEmpty(accountInfo.actEname) && !TextUtils.isEmpty(accountInfo.scene)
                && !TextUtils.isEmpty(accountInfo.promotion) && !TextUtils.isEmpty(accountInfo.asac);
    }
    /**
     * The request is a synchronous MTop call, so it runs in an AsyncTask. It uses the thread-pool
     * executor, so it does not queue behind other tasks on the default serial executor. The
     * spinner shows before the call, and the toast and dismissal happen on the main thread
     * afterwards.
     */
    public void requestAward() {
        Logger2.info("VisitorAccountDialog", "getMrp=");
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... objects) {
                try {
                    Logger2.debug("VisitorAccountDialog", "getMrp =");
                    JSONObject jsonOptions = new JSONObject();
                    jsonOptions.put("ename", accountInfo.awardCode);
                    jsonOptions.put("asac", accountInfo.asac);
                    jsonOptions.put("promotion", accountInfo.promotion);
                    jsonOptions.put("scene", accountInfo.scene);
                    jsonOptions.put("deviceId", DeviceInfo.getDeviceId());
                    // act_ename is sent as a JSON string nested in the "extra" field, not as a
                    // nested object.
                    JSONObject extra = new JSONObject();
                    extra.put("act_ename", accountInfo.actEname);
                    jsonOptions.put("extra", extra.toString());
                    String objectJson = BusinessMTopDao.syncMTopRequestString("mtop.youku.mrp.award.doAward.ott",
                            AppConfig.mtopApiVersion, DeviceInfo.getDeviceId(), jsonOptions, "", DeviceParams.getParams(), false, true, true);
                    if(objectJson != null) {
                        if(BusinessConfig.debugEnabled){
                            Logger2.info("VisitorAccountDialog", "=getMrp=objectJson==" + objectJson);
                        }
                        JSONObject jsonObj = new JSONObject(objectJson);
                        // An award counts as granted only when data.sendRightDTO exists and has at
                        // least one key. For example {"data":{"sendRightDTO":{}}} yields false. A
                        // null reply, a parse error or any thrown exception also yields false.
                        if(jsonObj != null && jsonObj.optJSONObject("data") != null) {
                            JSONObject sendRight = jsonObj.optJSONObject("data").optJSONObject("sendRightDTO");
                            if(sendRight != null && sendRight.length() > 0) {
                                return true;
                            }
                        }
                    } else {
                        Logger2.info("VisitorAccountDialog", "=getMrp=objectJson null==");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean awardSucc) {
                Logger2.info("VisitorAccountDialog", "=onPostExecute==" + awardSucc);
                // The message stays empty when accountInfo is null, so an empty toast is still
                // shown and the dialog still dismissed.
                String msg = "";
                if(accountInfo != null) {
                    if(awardSucc) {
                        msg = accountInfo.awardSucc;
                        if(loginListener != null) {
                            loginListener.trackLogin("exp_login_words", "sendright");
                        }
                    } else {
                        msg = accountInfo.awardFail;
                    }
                }
                showToastAndDismiss(msg);
                if(awardSucc) {
                    try {
                        // The Handler is created in onPostExecute, on the main thread, so the
                        // broadcast is sent from the main looper 1.5 seconds after the award
                        // toast.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.info("VisitorAccountDialog", "=sendBroadcast==");
                                Intent intent = new Intent();
                                intent.setAction("com.yunos.update.buystats");
                                intent.putExtra("isUpdate",true);
                                LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
                            }
                        }, 1500);
                    }catch (Throwable e) {
                        Logger2.error("VisitorAccountDialog", "=sendBroadcast error==");
                    }
                }
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only ACTION_UP is handled; down events of every key go to super. Back tracks and dismisses,
     * passing to super only when not showing. Confirm keys (enter, D-pad centre, space) are consumed. With
     * type 2 they start quickLogin, else they request the award if the fields are complete, else
     * they do nothing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true so both handled ACTION_UP branches report the event as consumed unless a
        // branch sets otherwise.
        boolean onConsumed = true;
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(loginListener != null) {
                loginListener.trackLogin("click_login_back", "back");
            }
            if (isShowing()) {
                dismiss();
            } else {
                onConsumed = super.dispatchKeyEvent(event);
            }
        } else if(event.getAction() == KeyEvent.ACTION_UP &&
            (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_SPACE)) {
            Logger2.debug("VisitorAccountDialog", "==onClick=");
            try {
                if(loginListener != null) {
                    loginListener.trackLogin("click_login_ok", "ok");
                }
                if(accountInfo != null) {
                    if(accountInfo.autoLoginType == 2) {
                        showProgress();
                        // Set before quickLogin so that a dismiss triggered by the result no
                        // longer reports a failed login.
                        autoLoginTriggered = true;
                        // The result arrives through the callback registered in setLoginListener;
                        // any exception here is caught below and the key is still consumed.
                        loginListener.quickLogin(true);
                    } else if( hasCompleteLoginInfo()) {
                        requestAward();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            onConsumed = super.dispatchKeyEvent(event);
        }
        return onConsumed;
    }

    public void release() {
        Logger2.debug("VisitorAccountDialog", "==release=");
        dismiss();
    }

    /**
     * The spinner is hidden before the toast, and the dialog is dismissed through release(). Any
     * exception here, for example from a dead window, is silently dropped.
     */
    private void showToastAndDismiss(String msg) {
        Logger2.debug("VisitorAccountDialog", "==dismissToast=" + msg);
        try {
            hideProgress();
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            release();
        }catch (Exception e) {

        }
    }

    /**
     * The visibility is changed only when it differs; null is tolerated when inflation failed.
     */
    private void showProgress(){
        if(progressView != null && progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress(){
        if(progressView != null && progressView.getVisibility() != View.GONE) {
            progressView.setVisibility(View.GONE);
        }
    }

}
