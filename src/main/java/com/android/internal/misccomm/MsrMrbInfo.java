package com.android.internal.misccomm;

/** The MSR mode (MsrModeType), reader status and buzzer status, as setMsrMrb sets them. */
public class MsrMrbInfo {
    public int mode;
    public boolean readerStatus;
    public boolean buzzerStatus;
}
