/* Stand-in for the TCL device data report SDK (a device vendor's): reports nothing. */
package com.tcl.datareport;

import android.content.Context;

import java.util.HashMap;

public class DataReport {

    public static void init(Context context) {
    }

    public static void custReport(HashMap<String, String> values) {
    }
}
