/*
 * Exposes the UPS module to the player's module framework as one constant with id 3, whose enum
 * name is its module name.
 */
package com.youku.ups.moduletype;

import com.youku.aliplayercommon.module.ModuleType;

public enum UpsModuleType implements ModuleType {
    ModuleType_Ups(3);

    private final int moduleId;

    UpsModuleType(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public String getModuleName() {
        return name();
    }
}
