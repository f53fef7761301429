/* Stand-in for the utdid SDK's device info helper: g() the total memory in kB, read from
 * /proc/meminfo ("0" when unknown). */
package com.ta.audid.a;

import java.io.BufferedReader;
import java.io.FileReader;

public class c {

    public static String g() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                return line.replaceAll("[^0-9]", "");
            }
        } catch (Exception e) {
            // unknown
        }
        return "0";
    }
}
