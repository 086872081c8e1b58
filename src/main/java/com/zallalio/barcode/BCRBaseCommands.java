package com.zallalio.barcode;

import android.content.Context;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.RegistrantList;

/**
 * The reader's commands. A subclass speaks to the reader; this class keeps its state, the last
 * barcode read, and the registrants told of state changes, of the reader turning on and of new
 * scans. Each command answers its Message, when given, with an AsyncResult.
 */
public abstract class BCRBaseCommands {

    public enum BCRState {
        BCR_OFF,
        BCR_ON;

        public boolean isOn() {
            return this == BCR_ON;
        }
    }

    protected final Context mContext;
    private volatile BCRState mState = BCRState.BCR_OFF;
    private Barcode mBarcode;

    protected final RegistrantList mStateChangedRegistrants = new RegistrantList();
    protected final RegistrantList mOnRegistrants = new RegistrantList();
    protected final RegistrantList mNewDataRegistrants = new RegistrantList();

    protected BCRBaseCommands(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public BCRState getBCRState() {
        return mState;
    }

    /** Sets the state and, when it changes, tells the registrants. */
    protected void setBCRState(BCRState newState) {
        if (mState == newState) {
            return;
        }
        mState = newState;
        mStateChangedRegistrants.notifyRegistrants();
        if (newState.isOn()) {
            mOnRegistrants.notifyRegistrants();
        }
    }

    public void registerForBCRStateChanged(Handler h, int what, Object obj) {
        mStateChangedRegistrants.add(h, what, obj);
    }

    public void unregisterForBCRStateChanged(Handler h) {
        mStateChangedRegistrants.remove(h);
    }

    public void registerForOn(Handler h, int what, Object obj) {
        mOnRegistrants.add(h, what, obj);
    }

    public void unregisterForOn(Handler h) {
        mOnRegistrants.remove(h);
    }

    /** The registrants get each scan's raw bytes as the AsyncResult's result. */
    public void registerForNewData(Handler h, int what, Object obj) {
        mNewDataRegistrants.add(h, what, obj);
    }

    public void unregisterForNewData(Handler h, int what, Object obj) {
        mNewDataRegistrants.remove(h);
    }

    public synchronized void setBarcode(Barcode barcode) {
        mBarcode = barcode;
    }

    /** The last barcode's bytes, prefix and suffix included; null before the first scan. */
    public synchronized byte[] getBarcodeByteArray() {
        return mBarcode == null ? null : mBarcode.getData();
    }

    /** Answers the message, when there is one, with the result or the error. */
    protected static void sendResult(Message response, Object result, Throwable error) {
        if (response != null) {
            AsyncResult.forMessage(response, result, error);
            response.sendToTarget();
        }
    }

    public abstract void BCREnable(Message response);

    public abstract void BCRDisable(Message response);

    public abstract void BCRSendCommand(String command, Message response);

    /** Answers with the firmware version string. */
    public abstract void BCRGetFirmwareVersion(Message response);
}
