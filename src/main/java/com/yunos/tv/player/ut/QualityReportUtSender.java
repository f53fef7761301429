package com.yunos.tv.player.ut;


public class QualityReportUtSender {
    public static QualityReportUtSender getInstance() { return null; }
}
