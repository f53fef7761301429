/*
 * Callback that receives a new masthead ad control list and whether its update succeeded.
 */
package com.youku.tv.home.masthead.ad;

import com.youku.tv.home.entity.EChannelAdControlList;

public interface MastheadAdControlListener {
    public void onAdControlChanged(boolean status, EChannelAdControlList data);
}
