package com.zalmefen.ad.pojo;

/**
 * Whether an ad may show in a situation, the situation named by its code.
 */
public class CanAdShowSituation {
    private final String code;
    private boolean canshow;

    public CanAdShowSituation(String code, boolean canshow) {
        this.code = code;
        this.canshow = canshow;
    }

    public boolean isCanshow() {
        return canshow;
    }

    public void setCanshow(boolean canshow) {
        this.canshow = canshow;
    }
}
