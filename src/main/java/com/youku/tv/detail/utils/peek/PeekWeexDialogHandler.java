/*
 * Shows and dismisses the Weex dialog for peek mode and moves the video view into and out of
 * small-window mode. showPeekDialog builds an intent carrying the page url, program id and video
 * title, and shows a WeexDialog controlled by WeexCallback. WeexCallback maps dialog events to
 * result codes on the callback from setCallback: 0 on init, 1 on stop, -1 when the Weex process
 * dies and -2 on cancel. It also enters the small window on start and on event 1000. Results are
 * silently dropped while no callback is set, so setCallback should come before showPeekDialog.
 */
package com.youku.tv.detail.utils.peek;

import android.content.Intent;
import android.view.KeyEvent;

import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.yunos.tv.callback.AccsBindCallback;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.weex.dialog2.DialogActionConfig;
import com.yunos.tv.weex.dialog2.DialogController;
import com.yunos.tv.weex.dialog2.WeexDialog;

/**
 * 处理暗号模式的Weex Dialog处理
 * */
public class PeekWeexDialogHandler {

    private DetailFunction detailActivity;
    private VideoManager detailContext;
    private AccsBindCallback callback;
    private WeexDialog weexDialog;

    public PeekWeexDialogHandler(DetailFunction detailActivity, VideoManager detailContext){
        this.detailContext = detailContext;
        this.detailActivity = detailActivity;
    }

    public void setCallback(AccsBindCallback callback){
        this.callback = callback;
    }

    /** 开始MVideo模式 **/
    public void showPeekDialog(String url){
        // The small window needs a video view, so without one no dialog is launched.
        if(detailContext == null || detailContext.getVideoView() == null) {
            return;
        }
        launchWeexDialog(url);
    }

    public void stopPeekDialog(){
        if(detailContext == null){
            return;
        }
        // The small window is exited only when it is active, then the dialog is dismissed only
        // when it is showing.
        if(detailContext.getVideoView() != null
                && detailContext.getVideoView().isInMVideoMode()){
            detailContext.getVideoView().exitMMode(true);
        }

        if(weexDialog != null && weexDialog.isShowing()){
            weexDialog.dismiss();
        }
    }

    /**
     * 显示暗号WeexDialog。
     * */
    private void launchWeexDialog(String url){
        Intent intent = new Intent(DialogActionConfig.Action.ACTION_SHOW_LIVE_DIALOGE);
        intent.putExtra("weex_dialog_id",111);
        intent.putExtra("weex_dialog_url",url);
        // An empty program id is sent when there is no current program.
        intent.putExtra("program_id",detailContext.getCurrentProgram()!=null?detailContext.getCurrentProgram().getProgramId():"");
        intent.putExtra("video_id",detailContext.getVideoTitle());
        intent.putExtra("scene","top_step");
        intent.putExtra("component_index","1");
        // A failure while building or showing the dialog is only printed. weexDialog then keeps
        // its earlier value, or stays null on the first call.
        try{
            weexDialog = new WeexDialog.Builder(detailContext.getVideoActivity(), intent)
                    .setController(new WeexCallback())
                    .build();
            weexDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * MVideo Play Cond Handler
     * 1. Weex容器初始化完成。
     * 2. 持久化控件准备完成。
     * 3. Weex进程dead
     * 4. Weex收到Cancel
     * */
    private class WeexCallback extends DialogController {
        @Override
        public void onStart() {
            if(detailContext == null || detailContext.getVideoView() == null){
                return;
            }
            if (detailContext instanceof YingshiVideoManager) {
                ((YingshiVideoManager)detailContext).resumeFromHistory();
            }
            // The four dp values are converted to pixels to place the small window. Event 1000
            // uses the same array, so change both together.
            detailContext.getVideoView().enterMMode(true, new int[]{0, DetailHelper.dpToPx(112.35f), DetailHelper.dpToPx(880), DetailHelper.dpToPx(495.33f)});
            if(detailActivity!=null){
                detailActivity.sendMessageToResumePlay(true, 500);
            }
        }

        @Override
        public void onStop() {
            if(callback != null){
                // A result of 1 makes PeekPlayModeHandler report an entry failure and stop peek
                // mode. Playback is then resumed from history.
                callback.onResult(1, null);
            }
            if(detailContext instanceof YingshiVideoManager){
                ((YingshiVideoManager)detailContext).resumeFromHistory();
            }
        }

        @Override
        public void onInit() {
            super.onInit();
            Logger2.debug("MVideoModeHandler", "PeekMode, WeexPage, onViewCreated");
            if(callback != null){
                // A result of 0 only reports entry success; peek mode keeps running.
                callback.onResult(0, null);
            }
        }

        @Override
        public void onEvent(int event, int result, Object data) {
            // Only result -1 counts as process death; other results for event 101 are ignored.
            if(event == 101) {
                // weex进程挂了
                if (result == -1 && callback != null) {
                    callback.onResult(-1, null);
                }
            } else if(event == 1000) {
                // 进入小窗播放
                if (result == 0) {
                    detailContext.getVideoView().enterMMode(true, new int[]{0, DetailHelper.dpToPx(112.35f), DetailHelper.dpToPx(880), DetailHelper.dpToPx(495.33f)});
                }
            } else if(event == 1001) {
                if (result == 0) {
                    // Event 1001 closes the window and dialog directly, without a callback result,
                    // so no statistics are reported on this path.
                    stopPeekDialog();
                }
            } else if(event == 102 && result == -1 && callback != null) {
                // 关闭、取消
                callback.onResult(-2, null);
            }
        }

        @Override
        public boolean onKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            }
            // Key events are never consumed, so the back key keeps its default handling.
            return false;
        }
    }
}
