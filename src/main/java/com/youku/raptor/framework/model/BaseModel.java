package com.youku.raptor.framework.model;

/**
 * A model of the kit (a form, an overlay) whose state changes are heard by a listener.
 */
public class BaseModel {

    /** Hears a model's state change: its type (7: the model's view was removed) and value. */
    public interface OnStateChangedListener {
        void onStateChanged(BaseModel model, int type, int value);
    }
}
