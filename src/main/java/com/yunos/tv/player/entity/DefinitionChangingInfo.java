package com.yunos.tv.player.entity;

/** One step of a definition change: the state, the definition switched to and its name. */
public class DefinitionChangingInfo {
    private final DefinitionChangingState mState;
    private final int mDefinition;
    private final String mToPicture;
    private int lastDefinition;

    public DefinitionChangingInfo(DefinitionChangingState state, int definition, String toPicture) {
        mState = state;
        mDefinition = definition;
        mToPicture = toPicture;
    }

    public DefinitionChangingState getState() {
        return mState;
    }

    public int getDefinition() {
        return mDefinition;
    }

    /** The name of the definition switched to, as the screen shows it. */
    public String getToPicture() {
        return mToPicture;
    }

    public int getLastDefinition() {
        return lastDefinition;
    }

    public void setLastDefinition(int lastDefinition) {
        this.lastDefinition = lastDefinition;
    }
}
