package com.yunos.tv.player.ut.vpm;

/** A play error as the VPM error report names it. */
public interface ErrorInfo {
    String getErrorCode();

    String getErrorSubCode();

    String getErrorDescription();
}
