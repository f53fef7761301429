package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * The pay information of a charged program: whether it is bought, the player bar's text and the
 * buy options (playerBarList) and rights (playerRightList) as JSON array text, and the pay parameters (attributes).
 */
public class TvPayInfoResp implements Serializable {
    public boolean isPurchased;
    public String playerBarDesc;
    public String playerBarList;
    public String playerRightList;
    public String attributes;
}
