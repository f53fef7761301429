/*
 * Shared constants: the ttid for inner MTOP requests and a business code.
 */
package com.yunos.tv.weex.mtop;

public class Constant {

    public static final String TTID = "123@tvhomeshell_yunos_1.0.0";

    public static final int ykuBizCode = 13;
}
