package com.youku.xadsdk.newArch.state.model;

import java.util.List;
import java.util.Map;

/**
 * A state machine of a floating ad: its attributes, the contexts its conditions read, its first
 * state, and its transitions (from a state, on an event, to a state, when an optional condition
 * "context.key=value" holds).
 */
public class StateConfigModel {
    private Map<String, String> attrs;
    private List<String> contexts;
    private String initState;
    private List<Transition> transitions;

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public List<String> getContexts() {
        return contexts;
    }

    public String getInitState() {
        return initState;
    }

    public List<Transition> getTransitions() {
        return transitions;
    }

    public static class Transition {
        public String from;
        public String event;
        public String to;
        public String condition;
    }
}
