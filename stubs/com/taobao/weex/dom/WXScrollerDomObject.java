/* Stand-in for the Weex SDK's DOM node of a scroller: its content is laid out unbounded along the
 * scroll direction. */
package com.taobao.weex.dom;

public class WXScrollerDomObject extends WXDomObject {
}
