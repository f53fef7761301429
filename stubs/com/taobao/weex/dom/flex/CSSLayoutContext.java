/* Stand-in for the Weex SDK's layout context: the stand-in lays out without one. */
package com.taobao.weex.dom.flex;

public class CSSLayoutContext {
}
