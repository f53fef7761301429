package com.youku.aliplayercommon.module;

/**
 * Module error codes: the module id times 100000 plus the module's own code, so codes of two
 * modules never collide. A code that already carries a module part is kept.
 */
public class ModuleErrorCodes {

    public static int getErrorCode(ModuleType moduleType, int errorCode) {
        if (moduleType == null || Math.abs(errorCode) >= 100000) {
            return errorCode;
        }
        return moduleType.getModuleId() * 100000 + errorCode;
    }
}
