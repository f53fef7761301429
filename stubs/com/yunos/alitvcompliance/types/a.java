/* Stand-in for the TV compliance SDK's lookup result: its code (a()) and value (b()). */
package com.yunos.alitvcompliance.types;

public class a {

    private final RetCode code;
    private final String value;

    public a(RetCode code, String value) {
        this.code = code;
        this.value = value;
    }

    public RetCode a() {
        return code;
    }

    public String b() {
        return value;
    }

    /** The value (as b()). */
    public String getValue() {
        return value;
    }
}
