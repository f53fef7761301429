/*
 * Not a Param subclass, so it has no validity check or common-info flags; it carries five plain
 * string fields.
 */
package com.youku.passport.param;

/**
 * Request of mtop.alibaba.ucc.bind.qrcode.init.
 */
public class UccMtopBindRequest {
    public String userToken;
    public String utdid;
    public String scene;
    public String site;
    public String bindSite;
}
