package com.youku.tv.multiMode;

import android.view.KeyEvent;

import com.youku.uikit.model.entity.EButtonNode;

import java.util.List;

/**
 * The multi-mode layer over the home: whether the modes are locked, its dialog, its keys.
 */
public interface MultiModeManager {

    boolean isLocked();

    boolean needShowDialog();

    void showMultiModeDialog(boolean byUser);

    boolean isShowing();

    boolean dispatchKeyEvent(KeyEvent event);

    void onResume();

    void onScreenOff();

    void updateButtons(List<EButtonNode> buttons);

    void release();
}
