package com.yunos.tv.weexsdk.component.focus.effect;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The nine-patch chunk of a decoded bitmap and the paddings it states, for a NinePatchDrawable.
 */
public class NinePatchChunk {

    public byte[] mData;
    public Rect mPaddings = new Rect();

    /** The chunk of a bitmap, null when the bitmap carries none. */
    public static NinePatchChunk deserialize(byte[] data) {
        if (data == null || data.length < 32 || data[0] == 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        NinePatchChunk chunk = new NinePatchChunk();
        chunk.mData = data;
        chunk.mPaddings.left = buffer.getInt(12);
        chunk.mPaddings.right = buffer.getInt(16);
        chunk.mPaddings.top = buffer.getInt(20);
        chunk.mPaddings.bottom = buffer.getInt(24);
        return chunk;
    }
}
