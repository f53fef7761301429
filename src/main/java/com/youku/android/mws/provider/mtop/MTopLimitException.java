package com.youku.android.mws.provider.mtop;

/**
 * An mtop request the gateway refused for its traffic limit (the gateway's return code).
 */
public class MTopLimitException extends MTopException {

    public MTopLimitException(String retCode) {
        super(2001, retCode);
    }
}
