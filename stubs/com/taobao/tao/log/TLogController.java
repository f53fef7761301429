/* Stand-in for the TLog library's controller: whether logging is on, the level, and a level per
 * module. */
package com.taobao.tao.log;

import java.util.HashMap;
import java.util.Map;

public class TLogController {

    private static final TLogController INSTANCE = new TLogController();

    private final Map<String, LogLevel> moduleLevels = new HashMap<String, LogLevel>();
    private LogLevel level = LogLevel.I;
    private boolean open;

    public static TLogController getInstance() {
        return INSTANCE;
    }

    /** The level by its name ("INFO", "DEBUG"...: the first letter counts). */
    public synchronized void setLogLevel(String levelName) {
        if (levelName != null && !levelName.isEmpty()) {
            try {
                level = LogLevel.valueOf(levelName.substring(0, 1).toUpperCase());
            } catch (IllegalArgumentException e) {
                // unknown: keep the level
            }
        }
    }

    public synchronized void setModuleFilter(Map<String, LogLevel> levels) {
        moduleLevels.clear();
        if (levels != null) {
            moduleLevels.putAll(levels);
        }
    }

    public void openLog(boolean on) {
        open = on;
    }

    /** The module's level, or null when it has none of its own. */
    public synchronized LogLevel getLogLevel(String module) {
        return moduleLevels.get(module);
    }

    /** Whether a line of that level from that module is written. */
    synchronized boolean accepts(String module, LogLevel lineLevel) {
        LogLevel min = moduleLevels.containsKey(module) ? moduleLevels.get(module) : level;
        return open && lineLevel.ordinal() >= min.ordinal();
    }
}
