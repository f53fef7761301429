/*
 * Reads the Features line of /proc/cpuinfo into a static list of lowercase feature names and
 * answers membership queries against that list. hasFeature calls the synchronized init before each
 * check, so the file is parsed on the first query and the list is reused after that. If parsing
 * fails, the list stays null, the next query tries again, and until a parse succeeds every answer
 * is false.
 */
package com.taobao.weex.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * CPU information retriever
 */
public class CPUInfo {

    private static final String TAG = "CPUInfo";
    /**
     * Null means the file has not been parsed yet or the last parse failed. init reads the file
     * only while this is null, and hasFeature treats null as having no features.
     */
    private static List<String> sCPUFeatures = null;

    private static synchronized void init() {
        if (sCPUFeatures == null) {
            BufferedReader in = null;
            try {
                FileReader fstream = new FileReader("/proc/cpuinfo");
                in = new BufferedReader(fstream);
                String line = in.readLine();
                // Skips ahead to the first line that starts with Features. If the file ends first,
                // readLine gives null and startsWith throws. The catch below logs that, and the
                // list stays null.
                while (!line.startsWith("Features")) {
                    line = in.readLine();
                }

                sCPUFeatures = new ArrayList<String>();
                int index = line.indexOf(":");
                if (index > 0) {
                    // Example: "Features\t: fp asimd" leaves " fp asimd" after the colon.
                    // Splitting that on single spaces gives "", "fp" and "asimd", and each one is
                    // lowercased and trimmed before it is added.
                    String[] ss = line.substring(index + 1).split(" ");
                    if (ss != null) {
                        for (String str : ss) {
                            sCPUFeatures.add(str.toLowerCase().trim());
                        }
                    }
                }
                Log.d(TAG, "CPUFeatures=" + sCPUFeatures);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * check if the CPU support the specified feature.
     *
     * @param feature the feature to check
     * @return true if support , false otherwise.
     */
    public static boolean hasFeature(String feature) {
        init();
        // Matching is exact and case-sensitive against the lowercased entries, so callers must
        // pass lowercase names such as "fp". An unparsed or failed list gives false.
        return sCPUFeatures != null && sCPUFeatures.contains(feature);
    }
}
