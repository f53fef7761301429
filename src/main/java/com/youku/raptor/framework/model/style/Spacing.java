/*
 * Holds a start and end spacing, defaulting to 8 and 116.
 */
package com.youku.raptor.framework.model.style;

public class Spacing {
    public int start = 8;
    public int end = 116;
}
