/*
 * Declares an empty class that holds no fields or methods.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.misc;

public class DatePickerSupport {

}
