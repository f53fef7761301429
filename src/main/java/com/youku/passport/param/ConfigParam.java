/*
 * activity and configVersion are sent through Param.toJSONObject, which omits null fields.
 */
package com.youku.passport.param;

/**
 * Parameters of mtop.youku.passport.ottservice.ottCustomConfig.
 */
public class ConfigParam extends Param {
    public String activity;
    public String configVersion;
}
