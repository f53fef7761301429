/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the goods of an add-to-cart ad. */
package com.alimm.xadsdk.base.model.detail;

public class GoodsInfo {
    private String impId;

    public void setImpId(String impId) {
        this.impId = impId;
    }
}
