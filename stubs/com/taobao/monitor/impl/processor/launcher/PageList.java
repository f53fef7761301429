/* Stand-in for the APM SDK's pages left out of launch measuring. */
package com.taobao.monitor.impl.processor.launcher;

import java.util.HashSet;
import java.util.Set;

public class PageList {

    private static final Set<String> BLACK_PAGES = new HashSet<String>();

    public static synchronized void addBlackPage(String pageName) {
        BLACK_PAGES.add(pageName);
    }
}
