/* Stand-in for the app monitor SDK's dimension names of a monitor point. */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DimensionSet {

    private final List<String> dimensions = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(String[] dimensions) {
        DimensionSet set = new DimensionSet();
        if (dimensions != null) {
            set.dimensions.addAll(Arrays.asList(dimensions));
        }
        return set;
    }

    public static DimensionSet create(Collection<String> dimensions) {
        DimensionSet set = new DimensionSet();
        if (dimensions != null) {
            set.dimensions.addAll(dimensions);
        }
        return set;
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !dimensions.contains(name)) {
            dimensions.add(name);
        }
        return this;
    }

    @Override
    public String toString() {
        return dimensions.toString();
    }
}
