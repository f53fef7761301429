/*
 * Holds the leave offers as deserialized beans with getters only. Each item carries an id, an
 * image, a URL and a background mask. The list is null when the answer has none.
 */
package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The offers that the B-plan cashier shows a user about to leave (mtItemList).
 */
public class CashierStayEntity implements Serializable {
    private List<MtItemListBean> mtItemList;

    public List<MtItemListBean> getMtItemList() {
        return mtItemList;
    }

    public static class MtItemListBean implements Serializable {
        private String id;
        private String img;
        private String url;
        private String backgroudMask;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getBackgroudMask() {
            return backgroudMask;
        }
    }
}
