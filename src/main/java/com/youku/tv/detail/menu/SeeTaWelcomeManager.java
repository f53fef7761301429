/*
 * Controls the one-time see-ta welcome overlay shown in the given container. Both controllers must
 * be set before shouldShowWelcome can return true. showWelcome marks the overlay showing, and
 * dismissWelcome persists through DetailConfig that it has been shown, so it is not offered again.
 */
package com.youku.tv.detail.menu;

import android.view.View;
import android.widget.LinearLayout;

import com.youku.tv.detail.DetailConfig;
import com.youku.tv.detail.seeta.SeeTaItemAdapter;
import com.youku.tv.detail.video.YingshiMediaController;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.yunos.tv.yingshi.boutique.R;

public class SeeTaWelcomeManager {
    private View welcomeView;
    private YingshiMediaController mediaController;
    private SeeTaItemAdapter seetaController;
    private LinearLayout container;
    private boolean welcomeShowing = false;

    public SeeTaWelcomeManager(LinearLayout container, View welcomeView) {
        this.container = container;
        this.welcomeView = welcomeView;
    }

    public void setSeetaController(SeeTaItemAdapter seetaController) {
        this.seetaController = seetaController;
    }

    public void setMediaController(YingshiMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public boolean shouldShowWelcome(boolean isFirstTime) {
        // Needs both controllers, a first-time call, no earlier persisted showing, no see-ta panel
        // open, and a see-ta video.
        return this.seetaController != null && this.mediaController != null && isFirstTime && !DetailConfig.isSeetaWelcomeShown() && !this.seetaController.isSeeTaShowing() && this.mediaController.isSeeTaVideo();
    }

    public void showWelcome() {
        Logger2.debug("SeeTaWelcome", "seeta, welcome, showWelcome");
        this.welcomeShowing = true;
        this.welcomeView.setVisibility(View.VISIBLE);
        this.welcomeView.setBackgroundResource(R.drawable.seeta_welcome);
    }

    public void dismissWelcome(boolean forceDismiss, boolean alreadyBlocked) {
        Logger2.debug("SeeTaWelcome", "seeta, welcome, dismissWelcome, dismiss");
        // A forced dismiss always clears the state and persists it. Otherwise both happen only
        // when the overlay is showing and alreadyBlocked is false.
        if (forceDismiss) {
            this.welcomeShowing = false;
            DetailConfig.setSeetaWelcomeShown(true);
        } else if (isWelcomeShowing() && !alreadyBlocked) {
            DetailConfig.setSeetaWelcomeShown(true);
            this.welcomeShowing = false;
        }
        // The view is hidden in every case, even when neither branch ran.
        ViewVisibilityUtils.setVisibility(this.welcomeView, 8);
    }

    public boolean isWelcomeShowing() {
        return this.welcomeShowing;
    }
}
