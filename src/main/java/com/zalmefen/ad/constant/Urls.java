package com.zalmefen.ad.constant;

/**
 * The ad service's addresses: the official one (and the one of license 7) by license, and the
 * test ones of environments 2 (ATM) and 3 (YES).
 */
public class Urls {
    public static final String defaultLicenseAdUrl = "http://val.atm.adhost.example/adv";
    public static final String licenseAdUrl = "http://val.atm.cp31.ott.partner.example/adv";
    public static final String defaultEnvAdUrl = "http://val.atm06.sandbox.example/adv";
    public static final String envAdUrl = "http://iyes.atm06.sandbox.example/adv";
}
