/* Stand-in for the anti-theft-chain security SDK (a security service that cannot be had here): a refused ckey. */
package com.youku.antitheftchain.exception;

public class AntiTheftChainException extends Exception {

    private final int errorCode;

    public AntiTheftChainException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
