package com.yunos.tv.player.entity;

/** The user's tokens that go with a play request. */
public class TokenInfo {
    public String sToken;
    public String aToken;
    public String clientId;
}
