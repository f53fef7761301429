package com.youku.ups.request.model;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The UPS client's own error codes (28xxx) and their messages.
 */
public class ErrorCodes2 {

    public static final int DEFAULT = 28001;
    public static final int CKEY = 28002;
    public static final int PARSE = 28003;
    public static final int TIMEOUT = 28004;
    public static final int UNKNOWN_HOST = 28005;
    public static final int NETWORK = 28006;

    public static int defaultCode() {
        return DEFAULT;
    }

    public static int parseErrorCode() {
        return PARSE;
    }

    public static int fromException(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        return e instanceof UnknownHostException ? UNKNOWN_HOST : NETWORK;
    }

    /**
     * A request that failed with no code of its own gets the default code; other codes (HTTP
     * statuses, the UPS's negative codes, the local ones) stay.
     */
    public static int mapErrorCode(int code) {
        return code == 0 ? DEFAULT : code;
    }

    public static String messageOf(int code) {
        switch (code) {
            case CKEY:
                return "ckey error";
            case PARSE:
                return "parse error";
            case TIMEOUT:
                return "timeout";
            case UNKNOWN_HOST:
                return "unknown host";
            case NETWORK:
                return "network error";
            case DEFAULT:
                return "request error";
            default:
                return "";
        }
    }
}
