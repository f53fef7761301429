/* Stand-in for the outside ad SDK (com.alimm.xadsdk): one exposure (monitor) url of an ad. */
package com.alimm.xadsdk.base.model.monitor;

public class ExposureInfo {
    private String U;

    public String getUrl() {
        return U;
    }
}
