package com.yunos.tv.image.option;

import com.taobao.phenix.a.b;

/**
 * A processing of a loaded image before it is shown (rounded corners, a circle, a blur...): its
 * processor turns the decoded bitmap into the one shown. A null processor leaves it as it is.
 */
public abstract class ImageOption {

    public abstract b getProcessor();
}
