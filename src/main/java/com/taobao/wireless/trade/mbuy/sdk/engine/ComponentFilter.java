/*
 * Takes a component list and returns the list an implementation chooses.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;

import java.util.List;

public interface ComponentFilter {
    List<ComponentBase> filter(List<ComponentBase> componentList);
}
