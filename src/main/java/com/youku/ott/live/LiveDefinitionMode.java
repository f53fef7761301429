package com.youku.ott.live;

/** How a quality is played: its H.264 stream, or its H.265 one where the quality has it. */
public enum LiveDefinitionMode {
    NORMAL,
    H265
}
