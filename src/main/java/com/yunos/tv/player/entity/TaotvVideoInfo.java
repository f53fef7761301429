package com.yunos.tv.player.entity;

/**
 * The play answer for a video of the Taotv source (TaotvUrlProvider builds it from the mtop
 * answer, kept as extra): the detail of VideoInfoDetail.
 */
public class TaotvVideoInfo extends VideoInfoDetail {
}
