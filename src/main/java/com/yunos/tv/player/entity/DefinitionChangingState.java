package com.yunos.tv.player.entity;

/** The steps of a definition change. */
public enum DefinitionChangingState {
    START,
    COMPLETE,
    FAILED,
    CANCEL;
}
