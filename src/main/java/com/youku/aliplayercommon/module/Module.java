package com.youku.aliplayercommon.module;

/**
 * A module that reports to the monitor under its own type.
 */
public interface Module extends ModuleTypeProvider {
}
