package com.yunos.tv.player.helper;

/**
 * Argument checks of the player's presenters and data sources: a missing argument fails at once
 * with a NullPointerException carrying the message, instead of later.
 */
public class ParamCheck {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static <T> T requireNonNull(T reference, String message) {
        return checkNotNull(reference, message);
    }

    public static <T> T check(T reference) {
        return checkNotNull(reference);
    }
}
