package com.youku.raptor.framework.focus.effect.helper;

/** The focus effect a list hands its items; the play list's video list is given none. */
public class FocusHelper {
}
