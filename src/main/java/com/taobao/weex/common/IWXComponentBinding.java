/*
 * Extends the binding contract with property setting on a component.
 */
package com.taobao.weex.common;

import com.taobao.weex.ui.component.WXComponent;

public interface IWXComponentBinding extends IWXBinding{
    Object setProperty(WXComponent comp,String property,Object value);
}
