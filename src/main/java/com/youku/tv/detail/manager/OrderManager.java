/*
 * Places a product order from a detail page and reports how it went. buildOrder stores the
 * request's source fields, checks login and the login token, and hands off to executeOrder.
 * executeOrder re-checks login, license, item, channel and card before an AsyncTask calls
 * PlayListMTopDao.createOrder off the main thread. onPostExecute sorts the JSON answer into
 * need-to-pay, finished or failed, notifies OrderStateListener and OrderPaymentListener and sends
 * UT events. A null answer goes to showErrorMsg, which maps the saved MTopException to a dialog or
 * a forced login; onDestroy cancels the task and clears both listeners.
 */
package com.youku.tv.detail.manager;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.dao.PlayListMTopDao;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.Product;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class OrderManager {

    private DetailFunction detailFunction;

    /**
     * Set by buildOrder only after the login checks pass, and read by the background task when it
     * builds the order request.
     */
    private Product product = null;

    /**
     * Passed to LoginManager as the page identifier; it becomes the video id when the constructor
     * can read one.
     */
    private String pageName = "page";

    /**
     * Kept only so that onDestroy can cancel a running order.
     */
    private AsyncTask<Object, Object, JSONObject> orderTask;

    /**
     * Also called from doInBackground, so a listener can be invoked on the worker thread as well
     * as the main thread.
     */
    private void notifyState(final boolean orderSuccess,final boolean isLoading) {
        if (stateListener != null) {
            stateListener.onOrderStateChanged(orderSuccess, isLoading);
        }
    }

    private void notifyStateSimple(boolean orderSuccess) {
        notifyState(orderSuccess, false);
    }

    public interface OrderStateListener {
        public void onOrderStateChanged(boolean orderSuccess, final boolean isLoading);
    }

    public interface OrderPaymentListener {
        public void onPaymentResult(boolean paymentSuccess);
    }

    private OrderStateListener stateListener;

    private OrderPaymentListener paymentListener;

    /**
     * A null detailActivity leaves detailFunction null, so buildOrder later returns at once
     * without ordering.
     */
    public OrderManager(DetailFunction detailActivity) {
        this.detailFunction = detailActivity;
        if (detailActivity != null) {
            try {
                // pageName keeps "page" when getVideoId throws.
                pageName = detailActivity.getVideoId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 记录遇到的错误，用于显示错误信息
    private Exception lastException;

    /**
     * 必要时会跳转登录页面
     *
     */
    public void buildOrder(final Product pro, final String type,String videoId,String videoName,TBSInfo tbsInfo) {
        // With no DetailFunction there is neither an activity for login nor a place to show
        // dialogs, so nothing is notified either.
        if (detailFunction == null) {
            Logger2.debug("OrderManager", "buildOrder detailFunction is null return");
            return;
        }

        // A missing TBSInfo is replaced by a new one built from the page's own info, so the source
        // fields below are never read from null.
        if(tbsInfo == null){
            tbsInfo = new TBSInfo(detailFunction.getTbsInfo());
        }

        // Saved for trackOrderInfo, which reports them once an order answer arrives.
        fromVideoId = videoId;
        fromVideoName = videoName;
        fromType = tbsInfo.tbsFrom;
        fromOut = tbsInfo.tbsFromOut;
        fromInternal = tbsInfo.tbsFromInternal;
        fromApp = tbsInfo.tbsFromApp;

        // A true result from checkAndJump ends here with a failed state and no dialog; only false
        // goes on to the token and product checks.
        try {
            // 检查登录
            if (LoginManager.instance().checkAndJump(detailFunction.getActivity(), pageName)) {
                notifyStateSimple(false);
            } else {
                product = pro;
                String autoLoginToken = LoginManager.instance().getLoginToken();
                // Even after the login check passes, an empty token forces a fresh login instead
                // of ordering.
                if (TextUtils.isEmpty(autoLoginToken)) {// 二次校验
                    notifyStateSimple(false);
                    Logger2.error("OrderManager", "yunosApplyMtopToken isloging but getLoginToken null=");
                    LoginManager.instance().forceLogin(detailFunction.getActivity(), pageName);
                } else if (null == product) {
                    showDialog(getStringRes(R.string.shop_null), getStringRes(R.string.ok_btn));
                    notifyStateSimple(false);
                } else {
                    // The type string becomes the order's source argument in createOrder.
                    executeOrder(type);
                }
            }

        } catch (Exception e) {
            // Any exception here is only printed; listeners are not told of the failure.
            e.printStackTrace();
        }
    }

    private void executeOrder(final String fromSource) {
        // Repeats the login check and adds the device and product checks; a failure has already
        // shown its dialog and notified the state.
        if (!checkOrderPreconditions()) {
            return;
        }
        orderTask = new AsyncTask<Object, Object, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Object... params) {
                JSONObject result = null;
                // Cleared at the start of each run so showErrorMsg reports only this attempt's
                // failure.
                lastException = null;
                try {
                    notifyState(false, true);
                    String loginToken = LoginManager.instance().getLoginToken();
                    // On an empty token the result stays null, so onPostExecute also runs the
                    // failure path through showErrorMsg.
                    if (TextUtils.isEmpty(loginToken)) { // 一次校验
                        showDialog(getStringRes(R.string.tip_get_token_fail), getStringRes(R.string.ok_btn));
                    } else {
                        result = PlayListMTopDao.createOrder(loginToken, product.itemId, fromSource, DeviceInfo.getLicense(),product.channel,product.renewalSupport);
                        if (null != result) {
                            return result;
                        }
                    }
                } catch (Exception e) {
                    // Saved so that showErrorMsg can choose a message from the error code once the
                    // task ends.
                    lastException = e;
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // A non-null answer is reported as success with isLoading true. needPay only shows
                // a toast and calls no payment listener, status TRADE_FINISHED reports payment
                // success, and any other answer reports a failed payment; the order number is
                // tracked in all three cases.
                if (null != result && detailFunction != null) {
                    notifyState(true, true);
                    if (result.optBoolean("needPay")) {
                        Toast.makeText(detailFunction.getActivity(), "需要支付", Toast.LENGTH_SHORT).show();
                    } else if ("TRADE_FINISHED".equals(result.optString("status"))) {
                        if (paymentListener != null) {
                            paymentListener.onPaymentResult(true);
                        }
                    } else {
                        Toast.makeText(detailFunction.getActivity(),
                                detailFunction.getActivity().getResources().getString(R.string.order_fail), Toast.LENGTH_SHORT)
                                .show();
                        if (paymentListener != null) {
                            paymentListener.onPaymentResult(false);
                        }
                    }
                    // 调用UT跟踪
                    trackOrderInfo(result.optString("orderNo"));
                    Logger2.info("OrderManager", "result:" + result);
                } else {
                    // Also reached when detailFunction is null, where showErrorMsg returns without
                    // showing anything.
                    Logger2.error("OrderManager", "order result null!:");
                    notifyStateSimple(false);
                    showErrorMsg();
                }
            }

        }.execute();
    }

    public void setStateListener(OrderStateListener listener) {
        this.stateListener = listener;
    }

    public void setPaymentListener(OrderPaymentListener listener) {
        this.paymentListener = listener;
    }

    /**
     * Sends an error event, then shows a dialog matched to the MTopException code. A code outside
     * the cases below is tracked but shows nothing, and any other or missing exception shows the
     * generic create-order failure.
     */
    private void showErrorMsg() {
        if (detailFunction == null) {
            Logger2.warn("OrderManager", "showErroMsg detailFunction is null return");
            return;
        }
        try {
            if (null != lastException && lastException instanceof MTopException) {
                MTopException me = (MTopException) lastException;
                trackOrderError(me.getErrorCode().getCode(), me.getErrorMessage(), me.toString());
                switch (me.getErrorCode()) {
                case MTOP_SERVER_FAIL:
                    showDialog(getStringRes(R.string.error_server_sys), getStringRes(R.string.ok_btn));
                    break;
                case MTOP_CREATEORDER_FAIL:
                    showDialog(getStringRes(R.string.create_order_fail), getStringRes(R.string.ok_btn));
                    break;
                case MTOP_COUPON_FAIL:
                    showDialog(getStringRes(R.string.coupon_fail), getStringRes(R.string.ok_btn));
                    break;
                case MTOP_MESSAGE_FAIL:
                {
                    final String errorMsg = me.getErrorMessage();
                    String error = "";
                    if (null != errorMsg && errorMsg.length() > 0) {
                        // The message is the answer's text: it keeps what follows the last "::" up to
                        // the quote before the ret array's end — {"ret":["F::MSG"],...} and
                        // {"ret":["F::MSG"]} give MSG; a message without "]" runs to its end.
                        int msgEnd = errorMsg.indexOf("],");
                        if (msgEnd < 0) {
                            msgEnd = errorMsg.lastIndexOf(']');
                        }
                        // With no "::" in the message, lastIndexOf gives -1 and the text starts at
                        // index 1. A start past msgEnd - 1 throws, and the catch below then shows
                        // nothing.
                        final String subMsg = errorMsg.substring(errorMsg.lastIndexOf("::") + 2, msgEnd >= 0 ? msgEnd - 1 : errorMsg.length());
                        error = subMsg;

                        // NOT_LOGIN counts only while the user still appears logged in; a
                        // logged-out NOT_LOGIN falls through to a plain dialog showing the
                        // extracted text.
                        if (((errorMsg.contains("NOT_LOGIN") && LoginManager.instance().isLogin()) || errorMsg.contains("TOKEN_VALIDATE_FAIL"))) {
                            Toast.makeText(detailFunction.getActivity(), detailFunction.getActivity().getText(R.string.yingshi_token_valid), Toast.LENGTH_LONG).show();
                            LoginManager.instance().forceLogin(detailFunction.getActivity(), pageName);
                        } else {
                            showDialog(error, getStringRes(R.string.ok_btn));
                        }

                    } else {
                        showDialog(getStringRes(R.string.error_server_error), getStringRes(R.string.ok_btn));
                    }

                }
                    break;
                case MTOP_NETWORK_ERROR:
                    showDialog(getStringRes(R.string.error_network_other), getStringRes(R.string.ok_btn));
                    break;
                }
            } else {
                showDialog(getStringRes(R.string.create_order_fail), getStringRes(R.string.ok_btn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which notifies a failed state;
     * only the login failure shows no dialog. buildOrder has already rejected a null product, so
     * on that path the item and channel checks always run.
     */
    private boolean checkOrderPreconditions() {
        if (detailFunction != null && LoginManager.instance().checkAndJump(detailFunction.getActivity(), pageName)) {
            notifyStateSimple(false);
            return false;
        }
        if (TextUtils.isEmpty(DeviceInfo.getLicense())) {
            showDialog(getStringRes(R.string.shop_license_err), getStringRes(R.string.ok_btn));
            notifyStateSimple(false);
            return false;
        }



        if (product != null){
            if (TextUtils.isEmpty(product.itemId)) {
                showDialog(getStringRes(R.string.shop_id_null), getStringRes(R.string.ok_btn));
                notifyStateSimple(false);
                return false;
            }
            if (TextUtils.isEmpty(product.channel)) {
                showDialog(getStringRes(R.string.shop_from_err), getStringRes(R.string.ok_btn));
                notifyStateSimple(false);
                return false;
            }
        }

        // The card id is required only when BusinessConfig.cardNoEnabled is set.
        if (BusinessConfig.cardNoEnabled && TextUtils.isEmpty(DeviceInfo.getCardId())) {
            Logger2.error("OrderManager", "cardid is null");
            showDialog(getStringRes(R.string.order_hunan_cardid_empty), getStringRes(R.string.ok_btn));
            notifyStateSimple(false);
            return false;
        }


        return true;
    }

    /**
     * A cancelled AsyncTask does not call onPostExecute, and clearing the listeners drops any
     * notification still made from the worker thread.
     */
    public void onDestroy() {
        Logger2.debug("OrderManager", "onDestroy:");
        if (orderTask != null) {
            orderTask.cancel(true);
            orderTask = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        setPaymentListener(null);
        setStateListener(null);
    }

    /**
     * Two-argument dialogs pass false for cancelable.
     */
    private void showDialog(String message, String btnText){
        showDialog(message,btnText,false);
    }





    /**
     * Holds the single current error dialog; each showDialog call dismisses the previous one
     * first.
     */
    private AlertDialog2 errorDialog;

    /**
     * Dismisses any earlier dialog at once, but builds and shows the new one inside a runnable
     * given to detailFunction.postTask; this is how doInBackground's token-failure call reaches
     * the dialog.
     */
    private void showDialog(final String message, final String btnText, final boolean cancelable) {
        if (detailFunction == null || detailFunction.getActivity() == null) {
            Logger2.warn("OrderManager", "showDialog detailFunction is null return");
            return;
        }
        try {
            if (errorDialog != null) {
                errorDialog.dismiss();
                errorDialog = null;
            }
            detailFunction.postTask(new Runnable() {
                @Override
                public void run() {
                    errorDialog = new AlertDialog2.Builder(detailFunction.getActivity()).setMessage(message).setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
                    errorDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If scheduling the dialog throws, the message is passed to setSubItem instead, and a
            // failure there is only printed.
            try {
                detailFunction.setSubItem(message);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }





    /**
     * Prefers the focus manager's string lookup and falls back to application resources; if either
     * throws, the empty string is returned and shown.
     */
    private String getStringRes(int resID){
        String str = "";
        try {
            if(detailFunction != null  && detailFunction.getRaptorFocusManager() !=null ){
                str = detailFunction.getRaptorFocusManager().getString(resID);
            } else {
                str = BusinessConfig.getApplication().getResources().getString(resID);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return str;
    }


    /**
     * 订购UT跟踪
     */

    private String fromVideoId = "";
    private String fromVideoName = "";
    private String fromType = "";
    private String fromOut = "";
    private String fromInternal = "";
    private String fromApp = "";

    /**
     * Empty source fields are overwritten with the literal "null" and stay that way until the next
     * buildOrder sets them again.
     */
    private void trackOrderInfo(String orderNo) {
        try {
            Map<String, String> args = new HashMap<String, String>();

            if(TextUtils.isEmpty(fromVideoId)){
                fromVideoId = "null";
            }

            if(TextUtils.isEmpty(fromVideoName)){
                fromVideoName = "null";
            }

            if(TextUtils.isEmpty(fromType)){
                fromType = "null";
            }

            if(TextUtils.isEmpty(fromOut)){
                fromOut = "null";
            }

            if(TextUtils.isEmpty(fromInternal)){
                fromInternal = "null";
            }

            if(TextUtils.isEmpty(fromApp)){
                fromApp = "null";
            }

            args.put("from_app", fromApp);// 外部埋点，来源app
            args.put("from_act", fromOut);// 外部埋点，来源模块
            args.put("from_self", fromInternal);// 内部模块id
            args.put("orderId", orderNo);// 订单号
            args.put("uuid", DeviceInfo.getUUID());// 设备id
            args.put("from_type", fromType);// 内部埋点，来源type
            args.put("from_video_id", fromVideoId);// 内部埋点，来源视频id
            args.put("from_video_name", fromVideoName);// 内部埋点，来源视频名称

            // Event "order_info" carries the eight fields above, together with the page's TBSInfo
            // added by trackEvent.
            trackEvent("order_info", args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The numeric error code is sent as a decimal string, and the message and full exception text
     * are sent alongside it.
     */
    private void trackOrderError(int errCode, String errMsg, String errStr) {
        try {
            Map<String, String> args = new HashMap<String, String>();

            args.put("errCode", String.valueOf(errCode));
            args.put("errMsg", errMsg);
            args.put("errStr", errStr);
            trackEvent("TV_Player_RequestOrder_Error", args);
        } catch (Exception e) {
            Logger2.error("OrderManager", "PlayerTrack:tbsErrorRequestPlayUrl  error");
        }
    }


    /**
     * A null map becomes an empty one. If detailFunction is null, the getTbsInfo call throws, and
     * the catch only prints the exception.
     */
    private void trackEvent(final String eventId, Map<String, String> args) {
        try {
            if (null == args) {
                args = new HashMap<String, String>();
            }
            UtManager.getInstance().sendTbsEventWithInfo(eventId, args, detailFunction.getTbsInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
