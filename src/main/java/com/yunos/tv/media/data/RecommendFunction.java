package com.yunos.tv.media.data;

/**
 * One function that the seek bar's recommendation row offers (speed, loop, next, quality, ...):
 * its action, the name shown, whether it is on, and whether it is out of use (next in a live play).
 */
public class RecommendFunction {

    /** The functions, each with the key the server's configuration names it by. */
    public enum ERecommendFunction {
        Next("next"),
        SpeedPlay("doubleSpeedPlay"),
        FilmCycle("FilmCycle"),
        SeeTa("SeeTa"),
        HuazhiSwitch("huazhiSwitch"),
        LanguageSwitch("languageSwitch");

        private final String key;

        ERecommendFunction(String key) {
            this.key = key;
        }

        /** The function of that key (any case), or null. */
        public static ERecommendFunction get(String key) {
            for (ERecommendFunction function : values()) {
                if (function.key.equalsIgnoreCase(key) || function.name().equalsIgnoreCase(key)) {
                    return function;
                }
            }
            return null;
        }
    }

    public final ERecommendFunction action;
    public final String name;
    public final boolean selected;
    public final boolean disable;

    public RecommendFunction(ERecommendFunction action, String name, boolean selected, boolean disabled) {
        this.action = action;
        this.name = name;
        this.selected = selected;
        this.disable = disabled;
    }
}
