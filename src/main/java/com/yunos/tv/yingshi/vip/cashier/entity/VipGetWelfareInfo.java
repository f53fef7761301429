package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A welfare package that can be taken.
 */
public class VipGetWelfareInfo implements Serializable {
    public List<Welfare> welfareList;

    /** One welfare of the package. */
    public static class Welfare implements Serializable {
        public String id;
        public String name;
    }
}
