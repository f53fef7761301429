/*
 * Holds a reference to its engine, set once at construction.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

public class FieldProcessor {

    protected MbuyEngine engine;

    public FieldProcessor(MbuyEngine engine) {
        this.engine = engine;
    }
}
