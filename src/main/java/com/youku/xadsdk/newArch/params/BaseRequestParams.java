package com.youku.xadsdk.newArch.params;

import java.util.HashMap;
import java.util.List;

/**
 * The params of an ad request, and the actions of its state config that they handle.
 */
public abstract class BaseRequestParams {
    protected RequestStateManager stateManager;

    public BaseRequestParams(RequestStateManager stateManager) {
        this.stateManager = stateManager;
    }

    public abstract void onAction(String action, List<String> params);

    public abstract boolean handleAction(String action, List<String> params);

    public abstract HashMap<String, String> getParams();
}
