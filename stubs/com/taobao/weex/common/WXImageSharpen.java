/* Stand-in for the Weex SDK's image sharpening choice. */
package com.taobao.weex.common;

public enum WXImageSharpen {
    UNSHARPEN, SHARPEN
}
