package com.yunos.tv.util;

/**
 * A view creator of a list adapter's view type (ViewTypeManager).
 */
public abstract class ViewTypeHolder extends BaseViewCreater {
}
