/*
 * Lets a drawable accept a listener for URL load notifications.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

public interface UrlCallbackDrawable {

    void setUrlCallback(UrlDrawable.UrlCallback callback);

}
