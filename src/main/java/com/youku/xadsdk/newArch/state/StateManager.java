package com.youku.xadsdk.newArch.state;

import android.text.TextUtils;

import com.youku.xadsdk.newArch.params.ContextManager;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;

/**
 * Runs a floating ad's state machine: an event moves it along the first transition that leaves
 * the current state on that event and whose condition holds.
 */
public class StateManager {
    private StateConfigModel config;
    private ContextManager contextManager;
    private String state;

    /** Loads a config; keepState keeps the current state, else the machine starts anew. */
    public void loadConfig(StateConfigModel config, ContextManager contextManager, boolean keepState) {
        this.config = config;
        this.contextManager = contextManager;
        if (!keepState || state == null) {
            state = config != null ? config.getInitState() : null;
        }
    }

    public void notifyEvent(String event) {
        if (config == null || config.getTransitions() == null) {
            return;
        }
        for (StateConfigModel.Transition transition : config.getTransitions()) {
            if (TextUtils.equals(transition.from, state) && TextUtils.equals(transition.event, event) && holds(transition.condition)) {
                state = transition.to;
                return;
            }
        }
    }

    private boolean holds(String condition) {
        if (TextUtils.isEmpty(condition)) {
            return true;
        }
        int eq = condition.indexOf('=');
        return eq > 0 && contextManager != null
                && TextUtils.equals(contextManager.getValue(condition.substring(0, eq)), condition.substring(eq + 1));
    }

    public void clear() {
        state = config != null ? config.getInitState() : null;
    }

    public void release() {
        config = null;
        contextManager = null;
        state = null;
    }
}
