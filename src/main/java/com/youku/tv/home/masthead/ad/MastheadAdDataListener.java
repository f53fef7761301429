/*
 * Callback that receives new masthead ad data and whether loading it succeeded.
 */
package com.youku.tv.home.masthead.ad;

import com.zalmefen.ad.pojo.AdInfo;

public interface MastheadAdDataListener {
    public void onAdDataChanged(boolean status, AdInfo data);
}
