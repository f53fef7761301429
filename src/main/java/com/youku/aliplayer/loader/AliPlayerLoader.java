/*
 * Declares no methods; loader implementations only share this type.
 */
package com.youku.aliplayer.loader;

public interface AliPlayerLoader {
}
