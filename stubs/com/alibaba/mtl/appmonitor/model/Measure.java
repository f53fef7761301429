/* Stand-in for the app monitor SDK's measure (a named number of a monitor point, with an
 * optional accepted range). */
package com.alibaba.mtl.appmonitor.model;

public class Measure {

    private final String name;
    private Double min;
    private Double max;

    public Measure(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public void setRange(double min, double max) {
        setRange(Double.valueOf(min), Double.valueOf(max));
    }

    /** Whether the value lies in the range (any value when no range is set). */
    public boolean valid(double value) {
        return (min == null || value >= min) && (max == null || value <= max);
    }
}
