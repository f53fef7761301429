/*
 * The status bar's Bluetooth icon. updateStatus reads the default adapter, shows or hides the
 * icon, and tells the bar's logo listener when the icon turns on.
 */
package com.youku.tv.home.statusbar;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The status bar's Bluetooth icon, shown while the device's Bluetooth is on.
 */
public class BluetoothLogo extends ImageView {

    private StatusBar.LogoVisibleListener logoVisibleListener;

    public BluetoothLogo(Context context) {
        super(context);
    }

    public BluetoothLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BluetoothLogo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setLogoVisibleChange(StatusBar.LogoVisibleListener listener) {
        logoVisibleListener = listener;
    }

    /**
     * Must be called to refresh the icon; nothing in this class calls it on its own.
     */
    public void updateStatus() {
        boolean on = false;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A null adapter, as on a device without Bluetooth, counts as off, and the icon
            // becomes GONE.
            on = adapter != null && adapter.isEnabled();
        } catch (Throwable e) {
            on = false;
        }
        setVisibility(on ? VISIBLE : GONE);
        // The listener hears only when the icon is on; turning it off is not reported.
        if (on && logoVisibleListener != null) {
            logoVisibleListener.onLogoVisibleChanged(true);
        }
    }
}
