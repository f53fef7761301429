/*
 * Groups the view and presenter interfaces of the catalog screen. A LoadView first receives a
 * presenter through onData and then gets lifecycle callbacks for each load. FormView is the
 * presenter side: it starts show, topic and filter loads and, through BaseView, can stop or
 * destroy them.
 */
package com.youku.tv.catalog.presenter;

import com.youku.tv.catalog.adapter.listener.CatalogLoadCallback;
import com.youku.tv.catalog.entity.EIntentParams;
import com.youku.tv.catalog.entity.FilterInfo;
import com.yunos.tv.common.BasePresenter;

import java.util.List;
import java.util.Map;

public class FormPresenterContract {

    public interface BaseView extends BasePresenter {
        void stop();

        void destroy();
    }

    public interface LoadView<T extends BaseView> {

        void onLoadStart();

        /**
         * FormPresenterImpl calls this from its constructor with itself, so T is the presenter the
         * view should keep and call, not loaded content.
         */
        void onData(T data);

        /**
         * FormPresenterImpl always passes true for bloadMore and always calls onFinish right after
         * this.
         */
        void onFail(Throwable error, boolean bloadMore);

        void onFinish();
    }

    public interface IntentView extends LoadView<MessageView> {
        void showIntent(EIntentParams result);

        void showFilters(List<FilterInfo> result);

        void hideIntent(EIntentParams result);
    }


    public interface MessageView extends BaseView {
        void showMessage(String message);

        void showError(String key, String message);

        void hideMessage(String key);

        void hideError(String key, String message);
    }

    public interface ListView extends LoadView<FormView> {
        void showResult(Object result);
    }

    public interface FormView extends  BaseView {

        void getVideoShowList(boolean bfresh, int type, long channelId, int page, int pageSize);

        void getVideoTopicList(int type, long channelId, int page, int pageSize);

        void getFilterVideoList(int type, String searchKey, Map<String, String> infoMap, int page, int pageSize, CatalogLoadCallback callback);
    }
}
