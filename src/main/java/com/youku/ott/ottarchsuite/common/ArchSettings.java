package com.youku.ott.ottarchsuite.common;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.SysUtil;

/**
 * Settings of the arch suite that OttArchSuite.start fills in.
 */
public class ArchSettings {
    /** The process the suite runs in; the booter starts only once it is known. */
    public static SysUtil.ProcessInfo processInfo;
}
