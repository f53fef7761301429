/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the core's module type for reports. */
package com.youku.aliplayercore.moduletype;

import com.youku.aliplayercommon.module.ModuleType;

public enum ApcModuleType implements ModuleType {
    ModuleType_Ali_Player(2);

    private final int moduleId;

    ApcModuleType(int moduleId) {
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
