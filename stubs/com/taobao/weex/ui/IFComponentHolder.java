/* Stand-in for the Weex SDK's registered component: how it is made and how a page reaches it. */
package com.taobao.weex.ui;

import com.taobao.weex.common.IWXComponentBinding;

public interface IFComponentHolder extends ComponentCreator {
    IWXComponentBinding getBinding();
}
