package com.zallalio.barcode;

/**
 * The failure of a reader command. The errors keep the order of the ERR_ codes in
 * com.android.internal.misccomm.command, so the negated ordinal is a BCR_SET_RETURN_CODE.
 */
public class CommandException extends RuntimeException {

    public enum Error {
        SUCCESS,
        GENERIC_FAILURE,
        DEV_NOT_OPEN,
        INVALID_THREAD,
        TIMEOUT,
        COMMAND_PENDING,
        INVALID_RESPONSE,
    }

    private final Error mError;

    public CommandException(Error e) {
        super(e.toString());
        mError = e;
    }

    public Error getCommandError() {
        return mError;
    }
}
