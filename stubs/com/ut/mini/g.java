/* Stand-in for the UT analytics SDK's page tracker: which page is current, by the object that
 * appeared (a b_2 page names itself with b(), else a name given to it, else its class name). */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class g {

    private static final g INSTANCE = new g();

    private final Map<Object, String> names = new WeakHashMap<Object, String>();
    private final Map<Object, Map<String, String>> properties = new WeakHashMap<Object, Map<String, String>>();
    private Object current;
    private String currentName;

    public static g a() {
        return INSTANCE;
    }

    private String nameOf(Object page) {
        String name = names.get(page);
        if (name == null && page instanceof b_2) {
            name = ((b_2) page).b();
        }
        if (name == null && page != null) {
            name = page instanceof String ? (String) page : page.getClass().getSimpleName();
        }
        return name;
    }

    /** The page object appears and becomes the current page. */
    public synchronized void a(Object page) {
        current = page;
        currentName = nameOf(page);
    }

    /** The page object disappears. */
    public synchronized void c(Object page) {
        if (page == current) {
            current = null;
        }
    }

    public synchronized void a(Object page, String pageName) {
        names.put(page, pageName);
        if (page == current) {
            currentName = pageName;
        }
    }

    public synchronized void a(Object page, Map<String, String> pageProperties) {
        properties.put(page, pageProperties == null ? null : new HashMap<String, String>(pageProperties));
    }

    /** The name of the current (or last) page, or null before any page appeared. */
    public synchronized String c() {
        return currentName;
    }
}
