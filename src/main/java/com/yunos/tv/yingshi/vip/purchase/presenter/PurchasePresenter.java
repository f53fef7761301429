/*
 * Drives a purchase from a payment URI to a known buy status. startPayFromUri validates the URI
 * and builds the product. A local product goes straight to handleProductState; other products are
 * first loaded by ProductQueryTask. handleProductState runs ProductBuyStatusTask, whose answer
 * reaches notifyPayResult, and a success there is broadcast. Separately, showProduct stores the
 * chosen model and starts a five-second timer that launches OrderQueryTask. onOrderQueried shows
 * the success fragment, broadcasts and stops the timer once the order counts as purchased.
 * cancelTasks stops all of these, and each task is created only while the weakly held context is
 * still alive.
 */
package com.yunos.tv.yingshi.vip.purchase.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;

import com.aliyun.base.WorkAsyncTask;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.yingshi.monitor.CommonLogger;
import com.yunos.tv.yingshi.vip.Helper.CashierProductFactory;
import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.cashier.entity.OrderPurchase;
import com.yunos.tv.yingshi.vip.cashier.model.BaseProduct;
import com.yunos.tv.yingshi.vip.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class PurchasePresenter implements PaymentContract.PaymentUriView {
    /**
     * Blocks a second startPayFromUri while one is in progress. handleProductState clears it, as
     * does a start that cannot load a product.
     */
    boolean loading = false;

    /**
     * Weak, so the presenter does not keep the context alive; every task start checks get() and is
     * skipped once the context is gone.
     */
    private WeakReference<Context> contextRef;
    private WorkAsyncTask<ProductHelper.ProductModel> productTask;
    private CountDownTimer pollTimer;
    private WorkAsyncTask<OrderPurchase> orderTask;
    private WorkAsyncTask<Boolean> checkTask;

    private PaymentContract.PaymentView view;
    /**
     * Set only by showProduct, and read by onOrderQueried and by the broadcast's shop-type extra.
     */
    public ProductHelper.ProductModel productModel;

    public PurchasePresenter(Context context, @NonNull PaymentContract.PaymentView view) {
        contextRef = new WeakReference<>(context);
        this.view = view;

    }

    @UiThread
    @Override
    public void startPayFromUri(String uri) {
        // A second call while one is loading is dropped.
        if (loading) return;

        loading = true;
        Pair<Boolean, String> validPair = CashierProductFactory.validateInfo(uri);
        // validPair.first tells whether the URI is supported, and validPair.second holds the
        // message shown when it is not.
        if (validPair != null && validPair.first) {
            ProductHelper.ProductModel mModel = CashierProductFactory.createProduct(uri);
            view.showProductPage(mModel);
            // On the local path, loading is cleared by handleProductState and hideLoading is not
            // called.
            if (CashierProductFactory.isLocal(mModel)) {
                // 本地商品，直接判断是否购买成功
                handleProductState(true, mModel);
                return;
            }

            if (view != null) {
                view.hideLoading();
            }

            if (contextRef != null && contextRef.get() != null) {
                productTask = new ProductQueryTask(contextRef.get(), CashierProductFactory.getLoadCallable(mModel));
                productTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // With the context gone no load starts, so the flag is reset and a later call can
                // try again.
                loading = false;
            }

        } else {
            loading = false;
            view.showError(validPair.second);
            CommonLogger.logError("viptv-pay-payuri", "2002", "not supported uri:" + uri);
        }
    }

    /**
     * isLocal is true for a local product or for one loaded successfully, and false with a null
     * product when the load returned nothing. The status check runs only while the context is
     * alive and the product supplies a check callable.
     */
    protected void handleProductState(boolean isLocal, ProductHelper.ProductModel product) {
        loading = false;

        view.showProductState(isLocal, product);

        if (contextRef == null || contextRef.get() == null ||
                CashierProductFactory.getCheckCallable(product) == null) {
            return;
        }
        checkTask = new ProductBuyStatusTask(contextRef.get(), CashierProductFactory.getCheckCallable(product));
        checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only a confirmed purchase sends the update broadcast; false just updates the view.
     */
    protected void notifyPayResult(boolean isBuySuccess) {
        view.showPayResult(isBuySuccess);
        if (isBuySuccess) {
            sendPaySuccessBroadcast();
        }
    }

    /**
     * Sends one intent through both broadcast helpers. key_shop_type is added only when
     * productModel is a BaseProduct, so a null model still sends isUpdate=true.
     */
    public void sendPaySuccessBroadcast() {
        LogUtil.debug("BaseProduct", "===sendPaysuccessBroadcast==");
        Intent intent = new Intent();
        intent.setAction("com.yunos.update.buystats");
        if (productModel instanceof BaseProduct) {
            intent.putExtra("key_shop_type", ((BaseProduct) productModel).shopType);
        }
        intent.putExtra("isUpdate", true);
        LocalBroadcastManager.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public class ProductQueryTask extends WorkAsyncTask {

        private final Callable<ProductHelper.ProductModel> productQuery;

        ProductQueryTask(Context context, Callable<ProductHelper.ProductModel> queryCallable) {
            super(context);
            this.productQuery = queryCallable;
        }

        @Override
        public Object doProgress() throws Exception {
            return queryProduct();
        }

        @Override
        public void onPost(boolean isSuccess, Object o) throws Exception {
            onProductLoaded(isSuccess, (ProductHelper.ProductModel) o);
        }

        /**
         * Runs on a worker thread. A missing callable or a thrown exception returns null, which
         * onProductLoaded treats as a failed load.
         */
        public ProductHelper.ProductModel queryProduct() throws Exception {
            ProductHelper.ProductModel model = null;
            try {
                if (productQuery != null) {
                    model = productQuery.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        /**
         * super.onPost runs first. A cancelled task then stops without touching presenter state;
         * otherwise a non-null model gives handleProductState(true, model) and null gives
         * handleProductState(false, null).
         */
        public void onProductLoaded(boolean isSuccess, ProductHelper.ProductModel model) throws Exception {
            super.onPost(isSuccess, model);
            if (isCancelled()) return;

            if (model != null) {
                handleProductState(true, model);
            } else {
                handleProductState(false, null);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ProductBuyStatusTask extends WorkAsyncTask {
        private final Callable<Boolean> statusQuery;

        ProductBuyStatusTask(Context context, Callable<Boolean> queryCallable) {
            super(context);
            this.statusQuery = queryCallable;
        }

        @Override
        public Object doProgress() throws Exception {
            return queryBuyStatus();
        }

        @Override
        public void onPost(boolean isSuccess, Object o) throws Exception {
            onBuyStatus(isSuccess, (Boolean) o);
        }

        /**
         * Null when there is no callable or the callable throws.
         */
        public Boolean queryBuyStatus() throws Exception {
            Boolean success = null;
            try {
                if (statusQuery != null) {
                    success = statusQuery.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        public void onBuyStatus(boolean isSuccess, Boolean success) throws Exception {
            super.onPost(isSuccess, success);
            // Null and false both count as not bought.
            notifyPayResult(success != null && success);
        }
    }

    /**
     * Ignores a null order, and any order that arrives before showProduct has set a model. Until
     * the model reports purchased, the timer keeps polling.
     */
    protected void onOrderQueried(OrderPurchase order) {
        if (order == null || productModel == null) return;

        productModel.applyQueryOrderResult(order);
        if (productModel.isOrederPurchased()) {
            view.showSuccessFragment(productModel.getSuccessFragment());
            sendPaySuccessBroadcast();
            if (pollTimer != null) {
                pollTimer.cancel();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class OrderQueryTask extends WorkAsyncTask {

        private final Callable<OrderPurchase> orderQuery;

        OrderQueryTask(Context context, Callable<OrderPurchase> queryCallable) {
            super(context);
            this.orderQuery = queryCallable;
        }

        @Override
        public Object doProgress() throws Exception {
            return queryOrder();
        }

        @Override
        public void onPost(boolean isSuccess, Object o) throws Exception {
            onOrderResult(isSuccess, (OrderPurchase) o);
        }

        /**
         * Worker thread; a null result makes onOrderQueried ignore this tick.
         */
        public OrderPurchase queryOrder() throws Exception {
            OrderPurchase result = null;
            try {
                Log.i("devuser", "check is product buy?");
                if (orderQuery != null) {
                    result = orderQuery.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void onOrderResult(boolean isSuccess, OrderPurchase order) throws Exception {
            super.onPost(isSuccess, order);
            // Results of a cancelled query are dropped.
            if (isCancelled()) return;

            onOrderQueried(order);
        }
    }

    @Override
    public void showProduct(final ProductHelper.ProductModel model) {
        productModel = model;
        view.showFragment(model.getShowFragment());

        // Replaces any earlier timer so that only one polling loop runs per presenter.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        // polls the order state every 5 seconds until cancelled
        pollTimer = new CountDownTimer(Long.MAX_VALUE, 1000 * 5) {
            @Override
            public void onTick(long l) {
                // A tick is skipped while the previous query still runs. For example, a query that
                // takes 7 s skips the 5 s tick, and the next query starts at 10 s.
                if (orderTask == null || orderTask.getStatus() != AsyncTask.Status.RUNNING) {
                    if (contextRef != null && contextRef.get() != null && model.getQueryCallable() != null) {
                        orderTask = new OrderQueryTask(contextRef.get(), model.getQueryCallable());
                        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        pollTimer.start();
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void cancelTasks() {
        if (productTask != null) {
            productTask.cancel(true);
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (orderTask != null) {
            orderTask.cancel(true);
        }
        if (checkTask != null) {
            checkTask.cancel(true);
        }
    }
}
