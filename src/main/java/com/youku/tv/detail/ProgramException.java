package com.youku.tv.detail;

/**
 * The program can't be shown: the detail service answered but gave no program (no data, or a
 * program that is off the shelf). The page shows its own message for it, no toast.
 */
public class ProgramException extends Exception {
    private final int code;

    public ProgramException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
