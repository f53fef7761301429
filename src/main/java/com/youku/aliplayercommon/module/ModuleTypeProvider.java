/*
 * Gives the module type that monitor reports are named by.
 */
package com.youku.aliplayercommon.module;

public interface ModuleTypeProvider {

    ModuleType getModuleType();
}
