package com.youku.aliplayercommon.module;

/**
 * A module of the player SDK, as named in monitor reports.
 */
public interface ModuleType {

    int getModuleId();

    String getModuleName();
}
