/*
 * Holds whether the account is upgraded; false unless set.
 */
package com.youku.passport.data;

/**
 * Content of mtop.youku.passport.ottservice.queryUpgradeStatus.
 */
public class UpgradeStatusData {
    public boolean isUpgrade;
}
