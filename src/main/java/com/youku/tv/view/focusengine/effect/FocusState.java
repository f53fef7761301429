/*
 * Adds state-set updates, jumping to the end state and cloning to a view effect.
 */
package com.youku.tv.view.focusengine.effect;

public interface FocusState extends ViewEffect {
    void setState(int[] stateSet);

    void jumpToCurrentState();

    FocusState clone();
}
