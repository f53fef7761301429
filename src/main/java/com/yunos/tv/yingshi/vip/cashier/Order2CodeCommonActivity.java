package com.yunos.tv.yingshi.vip.cashier;

/**
 * The order QR code page of order_qrcode_common URIs (the upgrade offer among them): the order QR
 * code page, which shows the upgrade tip when it is this page.
 */
public class Order2CodeCommonActivity extends Order2CodeActivity {
}
