package com.youku.xadsdk.newArch.params;

import com.youku.xadsdk.newArch.params.context.PlayerContext;
import com.youku.xadsdk.newArch.state.StateContext;

/**
 * Makes the context a state config names; null for a name it does not know.
 */
public class ContextFactory {

    public static StateContext create(String name, ContextManager contextManager) {
        if ("PlayerContext".equals(name)) {
            return new PlayerContext();
        }
        return null;
    }
}
