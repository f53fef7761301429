/*
 * Builds the full-screen carousel player from the launch intent: the video manager wraps the
 * layout's video and media-center views, and the full-screen manager sits on top of it. A
 * controller started on the requested category and channel tells the video manager which channel
 * to play. Keys go to the full-screen manager first, and on destroy the controller and the video
 * manager are released.
 */
package com.youku.tv.carouse.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.youku.tv.carouse.data.CarouselDataHandler;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.manager.CarouselController;
import com.youku.tv.carouse.manager.CarouselFullScreenManager;
import com.youku.tv.carouse.player.CarouselVideoManager;
import com.youku.tv.common.activity.BaseActivity;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The carousel's full screen (yunostv_yingshi://new_lunbo, with the categoryId and channelId it
 * starts on): the controller's channels play in the carousel's video manager, and the full-screen
 * manager's keys switch them.
 */
public class CarouselDetailActivity extends BaseActivity {
    private CarouselController controller;
    private CarouselVideoManager videoManager;
    private CarouselFullScreenManager fullScreenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carouse_video_view);
        Uri uri = getIntent().getData();
        // When the intent carries a URI, only its query is read, so a missing parameter there
        // gives null even if an extra holds it.
        String categoryId = uri != null ? uri.getQueryParameter("categoryId") : getIntent().getStringExtra("categoryId");
        String channelId = uri != null ? uri.getQueryParameter("channelId") : getIntent().getStringExtra("channelId");

        videoManager = new CarouselVideoManager(this, (TVBoxVideoView) findViewById(R.id.carousel_video_view),
                (MediaCenterView) findViewById(R.id.carousel_media_center));
        fullScreenManager = new CarouselFullScreenManager(this, videoManager);
        // The two managers refer to each other, so the link is closed once both exist.
        videoManager.setFullScreenManager(fullScreenManager);
        controller = new CarouselController(CarouselDataHandler.DATA_FROM.CAROUSEL, categoryId, channelId, null);
        controller.addListener(new CarouselController.ControllerListener() {
            @Override
            public void onPlayChannelChanged(ECarouselChannel channel) {
                videoManager.playChannel(channel);
            }
        });
        videoManager.setCarouselController(controller);
        fullScreenManager.init(CarouselDataHandler.DATA_FROM.CAROUSEL);
        controller.setScreen(this, fullScreenManager);
    }

    @Override
    public String getPageName() {
        return "carousel";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys the full-screen manager does not handle fall through to the normal dispatch.
        return fullScreenManager.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the video manager it feeds.
        controller.release();
        videoManager.onDestroy();
        super.onDestroy();
    }
}
