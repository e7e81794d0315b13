package com.tordenex.education.util.live;

/** A refused or failed live-API call; code() is the HTTP status (612 no such stream, 619 not live), -1 without one. */
public class PiliException extends Exception {
    private final int code;

    public PiliException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
