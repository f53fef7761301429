/*
 * Page actions: go back, reload, or replace the content with a URL.
 */
package com.yunos.tv.weexsdk;

public interface IWXPage {
    void back();
    void reload();
    void replace(String url);
}
