package com.yunos.tv.yingshi.vip.cashier.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One way to pay for a video, as the play bar's pay info (TvPayInfoResp.playerBarList) and the
 * buy URIs carry it: what is bought (buyType), the link whose QR code buys it, the prices in
 * cents, the show and the coupon it may use.
 */
public class ChargePayInfo implements Serializable {
    public int type;
    public int buyType;
    public String buyLink;
    public String buyDesc;
    public String productId;
    public String skuId;
    public long vipPrice;
    public long vodPrice;
    public long discountPrice;
    public String periodText;
    public String showId;
    public String showThumb;
    public String bgUrl;
    public String ticketCode;
    public String ticketValidityPeriod;
    public int useTicketCount;

    /** Throws on text that isn't a pay info's JSON. */
    public static ChargePayInfo parse(String json) {
        ChargePayInfo info = JSON.parseObject(json, ChargePayInfo.class);
        if (info == null) {
            throw new IllegalArgumentException("no pay info");
        }
        return info;
    }

    /** Throws on text that isn't a JSON array of pay infos. */
    public static ArrayList<ChargePayInfo> parseArray(String json) {
        List<ChargePayInfo> list = JSON.parseArray(json, ChargePayInfo.class);
        if (list == null) {
            throw new IllegalArgumentException("no pay info list");
        }
        return new ArrayList<ChargePayInfo>(list);
    }
}
