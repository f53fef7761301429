/* Stand-in for the BindingX plug-in of the Weex SDK (expression-bound animations run by the JS
 * engine, which can't be had): registering it adds nothing a page without script could use. */
package com.alibaba.android.bindingx.plugin.weex;

public class BindingX {
    public static void register() {
    }
}
