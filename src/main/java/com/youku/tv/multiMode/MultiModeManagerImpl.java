/*
 * Tracks whether the multi-mode layer is showing over the home, asks its MultiModeHost to show or
 * dismiss it, and tells the MultiModeListener after each change. The modes count as locked while
 * locking is on in MultiModeManager2 and the unlocked flag is off. needShowDialog asks for the
 * layer only when the build supports it, the modes are locked and the layer is not already
 * showing. While the layer shows, dispatchKeyEvent consumes every key. release dismisses the layer
 * before dropping the host and listener, so a later show returns early.
 */
package com.youku.tv.multiMode;

import android.view.KeyEvent;

import com.youku.tv.multiMode.contract.MultiModeHost;
import com.youku.tv.multiMode.listener.MultiModeListener;
import com.youku.tv.multiMode.util.MultiModeUtils;
import com.youku.uikit.model.entity.EButtonNode;

import java.util.List;

/**
 * The home's multi-mode layer: shown by its host while locked modes wait to be unlocked or the
 * user asks for it, hidden by BACK; the screen turning off locks the modes again.
 */
public class MultiModeManagerImpl implements MultiModeManager {

    private MultiModeHost host;
    private MultiModeListener listener;
    private boolean showing = false;
    private List<EButtonNode> buttons;

    public MultiModeManagerImpl(MultiModeHost host, MultiModeListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public boolean isLocked() {
        return MultiModeManager2.getInstance().isLockEnabled() && !MultiModeManager2.getInstance().isUnlocked();
    }

    @Override
    public boolean needShowDialog() {
        return MultiModeConfig.supportMultiMode && isLocked() && !showing;
    }

    @Override
    public void showMultiModeDialog(boolean byUser) {
        // A second show while showing, or a show after release, returns at once, so the host and
        // listener hear each show only once.
        if (showing || host == null) {
            return;
        }
        showing = true;
        host.showMultiMode();
        if (listener != null) {
            listener.onMultiModeShow();
        }
    }

    public void dismissMultiModeDialog() {
        if (!showing) {
            return;
        }
        showing = false;
        if (host != null) {
            host.dismissMultiMode();
        }
        if (listener != null) {
            listener.onMultiModeHide();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /** While shown, the layer takes every key; BACK hides it. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!showing) {
            return false;
        }
        // Only the key's release hides the layer; the BACK press is consumed as well, so neither
        // half reaches the home.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissMultiModeDialog();
        }
        return true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onScreenOff() {
        // Clearing the unlocked flag makes isLocked true again on the next check; nothing changes
        // while locking is off or after release.
        if (MultiModeManager2.getInstance().isLockEnabled() && host != null) {
            MultiModeUtils.setUnlocked(host.getHostContext().getContext(), false);
        }
    }

    @Override
    public void updateButtons(List<EButtonNode> buttons) {
        this.buttons = buttons;
    }

    @Override
    public void release() {
        dismissMultiModeDialog();
        host = null;
        listener = null;
    }
}
