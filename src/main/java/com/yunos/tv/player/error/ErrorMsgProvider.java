package com.yunos.tv.player.error;


public class ErrorMsgProvider {
    public static String getErrorMsg(int p0, int p1) { return null; }
}
