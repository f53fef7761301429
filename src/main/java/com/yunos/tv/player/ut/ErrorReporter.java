package com.yunos.tv.player.ut;


public class ErrorReporter {
    public static ErrorReporter getInstance() { return null; }
}
