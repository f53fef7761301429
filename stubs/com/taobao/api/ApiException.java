/* Stand-in for the Taobao Open Platform (TOP) SDK: a TOP call that could not be made. */
package com.taobao.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
