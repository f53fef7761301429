/*
 * Keeps the set of mounted storage paths from the system's media broadcasts: onReceive updates the
 * set and then calls the single listener, and getMountedPaths returns a copy taken under the
 * list's lock. register must come first; unregister also drops the listener.
 */
package com.youku.tv.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Follows the storage (USB disks) mounted on the device: keeps the paths mounted and tells its
 * listener of each mount and unmount.
 */
public class MediaMountReceiver extends BroadcastReceiver {

    public interface OnMountListener {
        void onMountChanged(boolean mount, String path);
    }

    private final ArrayList<String> mountedPaths = new ArrayList<String>();
    private OnMountListener listener;
    private Context context;

    public void register(Context context) {
        // A second register while one is active is ignored, so the receiver is never registered
        // twice; unregister first to register again.
        if (context == null || this.context != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry the volume as a file URI, and a filter without this scheme would
        // match none of them.
        filter.addDataScheme("file");
        this.context = context;
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
        listener = null;
    }

    public void setOnMountListener(OnMountListener listener) {
        this.listener = listener;
    }

    public ArrayList<String> getMountedPaths() {
        synchronized (mountedPaths) {
            return new ArrayList<String>(mountedPaths);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null || data.getPath() == null) {
            return;
        }
        String path = data.getPath();
        // Every action but MOUNTED counts as gone, so eject, removed and unmounted all drop the
        // path.
        boolean mount = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        synchronized (mountedPaths) {
            // Removing first keeps each path at most once, even when the same mount arrives twice.
            mountedPaths.remove(path);
            if (mount) {
                mountedPaths.add(path);
            }
        }
        if (listener != null) {
            listener.onMountChanged(mount, path);
        }
    }
}
