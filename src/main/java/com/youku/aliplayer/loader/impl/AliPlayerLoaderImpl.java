/*
 * Implements the loader type and adds no members.
 */
package com.youku.aliplayer.loader.impl;

import com.youku.aliplayer.loader.AliPlayerLoader;

public class AliPlayerLoaderImpl implements AliPlayerLoader {
}
