package com.youku.ups.codec;

import com.youku.ups.common.CodecType;

/**
 * A codec the client may be sent streams of.
 */
public class CodecInfo {

    public CodecType codecType;
    public boolean enabled;
}
