/*
 * Pairs a listener interface with a view interface. The listener receives user actions and
 * lifecycle calls such as retry, refresh and close. The listener side drives the view to show
 * data, programs, buttons, errors and loading state.
 */
package com.youku.tv.detail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.contract.BaseListener;
import com.youku.tv.common.contract.BaseView;
import com.youku.uikit.model.entity.EButtonNode;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.VideoGroup;

import java.util.List;

public interface DetailContract {
    int kRecommendBatchSize = 15;

    interface DetailListener extends BaseListener {
        public void onItemSelected(int type);
        /**
         * Reports the clicked program together with its position and the display values passed
         * alongside it.
         */
        public void onProgramClicked(ProgramRBO value, int position, int scm, int autoPlay, String pageIndex, String title, int size);
        void onFocusChanged(boolean gainFocus);
        void onShowLoading();
        void onHideLoading();
        void onRefresh();
        void onRetry();
        void onClose();
    }

    interface DetailView extends BaseView {
        public void showNode(ENode eNode);
        public void showData(@NonNull DetailData data);
        public void showDataWithTag(@NonNull DetailData data, String tag);
        public void showProgram(@Nullable ProgramRBO programRBO, @Nullable VideoGroup videoGroup, String title, int autoPlay);
        /**
         * Lets the listener side hand a runnable to the view; the annotation allows null.
         */
        public void postTask(@Nullable Runnable runnable);
        public void showError(@NonNull Throwable throwable);
        public void showButtons(@Nullable List<EButtonNode> list);
        public void setLoading(boolean isLoading);
    }
}
