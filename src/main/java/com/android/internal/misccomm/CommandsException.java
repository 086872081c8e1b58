package com.android.internal.misccomm;

/** A failure of an imisccomm command that misccommManager lets through to its caller. */
public class CommandsException extends Exception {

    public CommandsException(String message) {
        super(message);
    }
}
