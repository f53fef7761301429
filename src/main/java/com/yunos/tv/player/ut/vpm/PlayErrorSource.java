package com.yunos.tv.player.ut.vpm;

/** The values of a play error report: the play's dimensions and the error's. */
public interface PlayErrorSource {
    int getPlayerCoreValue();

    String getVideoFormatValue();

    String getSourceValue();

    String getPlayCoreValue();

    String getErrorCode();

    String getErrorMessage();

    String getErrorDescription();
}
