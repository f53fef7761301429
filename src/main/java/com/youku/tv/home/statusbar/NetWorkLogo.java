/*
 * The status bar's network icon. updateNetStatus picks the none, wired or wireless image, and a
 * network monitor listener, registered while the view is attached, calls it on each change. Every
 * refresh makes the icon visible and tells the bar's logo listener.
 */
package com.youku.tv.home.statusbar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The status bar's network icon: wired, wireless or no network, updated by the network monitor
 * while its listener is registered.
 */
public class NetWorkLogo extends ImageView {

    private StatusBar.LogoVisibleListener logoVisibleListener;
    private boolean registered = false;

    private final NetworkMonitor.NetworkChangeListener networkListener = new NetworkMonitor.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(boolean isConnected, boolean lastIsConnected) {
            // The monitor may call back on any thread, so the refresh is posted to run on the
            // view's UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    updateNetStatus();
                }
            });
        }
    };

    public NetWorkLogo(Context context) {
        super(context);
    }

    public NetWorkLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetWorkLogo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setLogoVisibleChange(StatusBar.LogoVisibleListener listener) {
        logoVisibleListener = listener;
    }

    public void updateNetStatus() {
        Context context = getContext();
        // Checks are made in order: no connection first, then Ethernet. Any other connected type,
        // mobile included, gets the wireless image.
        if (!NetworkMonitor.isNetworkConnected(context)) {
            setImageResource(R.drawable.status_bar_network_none);
        } else if (NetworkMonitor.getActiveNetworkType(context) == ConnectivityManager.TYPE_ETHERNET) {
            setImageResource(R.drawable.status_bar_network_ethernet);
        } else {
            setImageResource(R.drawable.status_bar_network_wifi);
        }
        // The icon is always shown, even with no network; only the image changes.
        setVisibility(VISIBLE);
        if (logoVisibleListener != null) {
            logoVisibleListener.onLogoVisibleChanged(true);
        }
    }

    /**
     * Registering does not refresh the icon itself. The image stays as it was until the first
     * network change or an explicit updateNetStatus call.
     */
    public void registerNetworkListener() {
        // The flag keeps the listener added to the monitor at most once.
        if (!registered) {
            NetworkMonitor.getInstance().addListener(networkListener);
            registered = true;
        }
    }

    public void unRegisterNetworkListener() {
        if (registered) {
            NetworkMonitor.getInstance().removeListener(networkListener);
            registered = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerNetworkListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach so the monitor keeps no reference to a view that is gone.
        unRegisterNetworkListener();
        super.onDetachedFromWindow();
    }
}
