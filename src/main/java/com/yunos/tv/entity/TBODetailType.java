package com.yunos.tv.entity;

/**
 * How the detail page offers a charged program: by single purchase (dandian), by monthly package
 * (baoyue) or both, for a VIP or not, with or without a coupon.
 */
public enum TBODetailType {
    tbo_type_no,
    dandian_and_baoyue_vip,
    dandian_and_baoyue_no_vip_coupon,
    dandian_and_baoyue_no_vip_no_coupon,
    vip_dandian_coupon,
    vip_dandian_no_coupon,
    no_vip_dandian_coupon,
    no_vip_dandian_no_coupon,
    no_tbo_dandian,
    vip_baoyue,
    no_vip_baoyue,
    no_tbo_baoyue,
    youkuPackage,
    youkuPackage_dandian,
    dandian_golive
}
