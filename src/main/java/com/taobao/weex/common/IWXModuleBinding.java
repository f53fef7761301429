/*
 * Marks bindings meant for modules and adds no members.
 */
package com.taobao.weex.common;

public interface IWXModuleBinding extends IWXBinding {
}
