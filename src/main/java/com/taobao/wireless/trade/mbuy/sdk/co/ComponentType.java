package com.taobao.wireless.trade.mbuy.sdk.co;

/**
 * The "type" of a component's JSON. The generic types map to the basic components; any other
 * type, or none, is a business component (BIZ), which ComponentFactory picks by its tag.
 */
public enum ComponentType {
    DYNAMIC("dynamic"),
    LABEL("label"),
    INPUT("input"),
    SELECT("select"),
    TOGGLE("toggle"),
    MULTISELECT("multiselect"),
    TABLE("table"),
    TIPS("tips"),
    DATEPICKER("datepicker"),
    CASCADE("cascade"),
    BRIDGE("bridge"),
    FLOATTIPS("floattips"),
    VERIFICATION_CODE("verificationCode"),
    CARDDECK("cardDeck"),
    RICHSELECT("richselect"),
    BIZ("biz");

    public final String desc;

    ComponentType(String desc) {
        this.desc = desc;
    }

    public static ComponentType getComponentTypeByDesc(String desc) {
        for (ComponentType type : values()) {
            if (type.desc.equals(desc)) {
                return type;
            }
        }
        return BIZ;
    }
}
