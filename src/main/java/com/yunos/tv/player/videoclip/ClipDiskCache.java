package com.yunos.tv.player.videoclip;

import java.io.File;
import java.io.IOException;

/** The disk use of the clip cache: told of each file stored or used. */
public interface ClipDiskCache {
    void update(File file) throws IOException;
}
