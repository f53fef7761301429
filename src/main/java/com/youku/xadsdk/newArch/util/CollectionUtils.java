/*
 * Reports true for a null collection as well as an empty one.
 */
package com.youku.xadsdk.newArch.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
