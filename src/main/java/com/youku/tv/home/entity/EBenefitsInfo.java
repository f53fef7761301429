package com.youku.tv.home.entity;

import org.json.JSONObject;

/**
 * The device's benefits: whether it has benefits and whether they were received.
 */
public class EBenefitsInfo {

    public boolean hasBenefits;

    public boolean received;

    /** Reads the answer's data; no data: no benefits. */
    public void init(JSONObject data) {
        if (data == null) {
            initNoBenefit();
            return;
        }
        hasBenefits = data.optBoolean("hasBenefits", false);
        received = data.optBoolean("received", false);
    }

    public void initNoBenefit() {
        hasBenefits = false;
        received = false;
    }

    /** Benefits that are not received yet can be received. */
    public boolean canReceiver() {
        return hasBenefits && !received;
    }
}
