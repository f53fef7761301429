package com.taobao.wireless.trade.mbuy.sdk.co.basic;

/**
 * The "plugin" of an input component: the kind of text it takes. Unknown or none gives null.
 */
public enum InputComponentPlugin {
    PHONE("phone"),
    EMAIL("email"),
    ID_CARD("idCard");

    public final String desc;

    InputComponentPlugin(String desc) {
        this.desc = desc;
    }

    public static InputComponentPlugin getInputComponentPluginByDesc(String desc) {
        for (InputComponentPlugin plugin : values()) {
            if (plugin.desc.equals(desc)) {
                return plugin;
            }
        }
        return null;
    }
}
