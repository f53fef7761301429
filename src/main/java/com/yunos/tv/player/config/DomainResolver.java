package com.yunos.tv.player.config;


public class DomainResolver {
    public static void resolve(String p0) { }
}
