package com.yunos.tv.player.ut.vpm;

import java.util.Map;

/**
 * One record of a VPM monitor point, as VpmReporter commits it: its values by name (text for the
 * dimensions, numbers for the measures) and the names it has beyond the point's fixed ones.
 */
public interface PlaySummaryInfo {

    /** The values beyond the point's fixed names; their names are declared on the first commit. */
    Map getExtraDimensions();

    /** Every value of the record by name. */
    Map toDimensionValues();
}
