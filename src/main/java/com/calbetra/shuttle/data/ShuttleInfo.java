package com.calbetra.shuttle.data;

/**
 * The play settings the last play or preload used (audio language and definition), which the next
 * preload starts from.
 */
public class ShuttleInfo {

    private static final ShuttleInfo INSTANCE = new ShuttleInfo();

    private String envLanguage;
    private int definition = -1;

    public static ShuttleInfo getInstance() {
        return INSTANCE;
    }

    public String getEnvLanguage() {
        return envLanguage;
    }

    public void setEnvLanguage(String envLanguage) {
        this.envLanguage = envLanguage;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }
}
