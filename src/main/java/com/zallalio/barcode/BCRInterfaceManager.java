/*
 * Exposes the barcode reader as a Binder service registered under the name "bcr", and relays each
 * call to the BCRBaseCommands layer. Calls that need a reply from the reader are posted to
 * MainThreadHandler by sendRequest. The binder thread then blocks until the handler's completion
 * case stores the AsyncResult in the shared MainThreadRequest and wakes it. Configuration reads
 * and writes go to BCRConfigStore over an AsyncChannel instead. init must create the single
 * instance before any call arrives, because the constructor connects the channel and then
 * publishes the service.
 */
package com.zallalio.barcode;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.misccomm.BCRConfig;
import com.android.internal.util.AsyncChannel;

public class BCRInterfaceManager extends IBarcodeReader.Stub {

    private static final String LOG_TAG = "BCRInterfaceManager";
    /**
     * Only gates the debug log line in publish.
     */
    private static final boolean DBG = true;

    /** Held by the apps that may switch or configure the reader. */
    static final String PERMISSION = "com.zallalio.barcode.permission.BCR";

    private static BCRInterfaceManager sInstance;

    /**
     * Every reader call goes through this object, and its Context is used for all permission
     * checks.
     */
    BCRBaseCommands mBCR;
    MainThreadHandler mMainThreadHandler;

    /**
     * Channel to the BCRConfigStore, which keeps the reader configuration.
     */
    private AsyncChannel mBCRConfigChannel = new AsyncChannel();


    private BCRInterfaceManager(BCRBaseCommands bcr, BCRConfigStore bcrConfigStore) {
        mBCR = bcr;
        // Built without a Looper argument, so the handler runs on the thread that calls init; that
        // thread is the one sendRequest refuses to block.
        mMainThreadHandler = new MainThreadHandler();
        // connectSync waits until the channel is connected, so getBCRConfig and setBCRConfig work
        // as soon as publish makes the service reachable.
        mBCRConfigChannel.connectSync(mBCR.getContext(),
                mMainThreadHandler,
                bcrConfigStore.getMessenger());
        publish();
    }

    /**
     * Carries one call's argument and result, and also serves as the monitor the caller waits on;
     * a null result means the call is still pending.
     */
    private static final class MainThreadRequest {
        /** The argument to use for the request */
        public Object argument;
        /** The result of the request that is run on the main thread */
        public Object result;

        public MainThreadRequest(Object argument) {
            this.argument = argument;
        }
    }

    /**
     * Posts the command with a new request as msg.obj, then blocks until the handler stores a
     * non-null result. For the commands used here that result is always the AsyncResult from the
     * completion event.
     */
    private Object sendRequest(int command, Object argument) {
        // The handler that would fill in the result runs on this Looper, so waiting on it here
        // would never return.
        if (Looper.myLooper() == mMainThreadHandler.getLooper()) {
            throw new RuntimeException("This method will deadlock if called from the main thread.");
        }

        MainThreadRequest request = new MainThreadRequest(argument);
        Message msg = mMainThreadHandler.obtainMessage(command, request);
        msg.sendToTarget();

        // Wait for the request to complete
        synchronized (request) {
            // Loops on the null check, so a spurious wakeup or an interrupt goes back to waiting
            // instead of returning early.
            while (request.result == null) {
                try {
                    request.wait();
                } catch (InterruptedException e) {
                    // Do nothing, go back and wait until the request is complete
                }
            }
        }
        return request.result;
    }

    static final int CMD_SEND_COMMAND = 1;
    static final int EVENT_SEND_COMMAND = 2;
    static final int CMD_SET_BCR_CONFIG = 3;
    static final int CMD_SET_BCR_CONFIG_COMPLETED = 4;
    static final int CMD_REQUEST_BCR_CONFIG = 5;
    static final int CMD_RESPONSE_BCR_CONFIG = 6;
    static final int CMD_GETFIRMWAREVERSION = 7;
    static final int EVENT_GETFIRMWAREVERSION = 8;

    /**
     * Every reader request takes two steps: a CMD_ case forwards the call to mBCR with a
     * completion message that carries the same request, and the matching EVENT_ case later
     * finishes that request.
     */
    protected class MainThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Message onCompleted;

            switch (msg.what) {
                case CMD_SEND_COMMAND:
                    MainThreadRequest request = (MainThreadRequest) msg.obj;
                    onCompleted = obtainMessage(EVENT_SEND_COMMAND, request);
                    mBCR.BCRSendCommand((String)request.argument, onCompleted);
                    break;
                case EVENT_SEND_COMMAND:
                case EVENT_GETFIRMWAREVERSION:
                    {
                        // The cast assumes the command layer answers the completion message with
                        // an AsyncResult whose userObj is the request carried as its obj.
                        AsyncResult ar = (AsyncResult) msg.obj;
                        request = (MainThreadRequest) ar.userObj;
                        request.result = ar;
                        // Wake up the requesting thread
                        synchronized (request) {
                            request.notifyAll();
                        }
                    }
                    break;
                case CMD_GETFIRMWAREVERSION:
                    request = (MainThreadRequest) msg.obj;
                    onCompleted = obtainMessage(EVENT_GETFIRMWAREVERSION, request);
                    mBCR.BCRGetFirmwareVersion(onCompleted);
                    break;
                // These codes are the ones exchanged with BCRConfigStore over mBCRConfigChannel;
                // if they reach this handler, they are only logged.
                case CMD_SET_BCR_CONFIG:
                case CMD_SET_BCR_CONFIG_COMPLETED:
                case CMD_REQUEST_BCR_CONFIG:
                case CMD_RESPONSE_BCR_CONFIG:
                    Log.d(LOG_TAG, "handled by BCRConfigStore");
                    break;
                default:
                    Log.w(LOG_TAG, "MainThreadHandler: unexpected message code: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Initialize the singleton BCRInterfaceManager instance.
     */
    static BCRInterfaceManager init(BCRBaseCommands bcr, BCRConfigStore bcrConfigStore) {
        // Locking on the class makes concurrent first calls build a single instance. A later call
        // keeps the existing instance, ignores its arguments and logs an error.
        synchronized (BCRInterfaceManager.class) {
            if (sInstance == null) {
                sInstance = new BCRInterfaceManager(bcr, bcrConfigStore);
            } else {
                Log.wtf(LOG_TAG, "init() called multiple times!  sInstance = " + sInstance);
            }
            return sInstance;
        }
    }

    private void publish() {
        if (DBG) {
            Log.d(LOG_TAG, "publish: " + this);
        }

        ServiceManager.addService("bcr", this);
    }

    public int BCREnable(){
        // Throws SecurityException when neither the caller nor this process holds PERMISSION.
        mBCR.getContext().enforceCallingOrSelfPermission(PERMISSION, "BCREnable");
        // A null completion message means nothing waits for the reader's answer, so this method
        // returns 1 whether or not enabling succeeds.
        mBCR.BCREnable(null);
        return 1;
    }

    public int BCRDisable(){
        mBCR.getContext().enforceCallingOrSelfPermission(PERMISSION, "BCRDisable");
        mBCR.BCRDisable(null);
        return 1;
    }

    public int BCRGetStatus() {
        // Reads the state straight from the command layer on the binder thread. It returns 1 only
        // for BCR_ON and 0 for any other state.
        return mBCR.getBCRState() == BCRBaseCommands.BCRState.BCR_ON? 1: 0;
    }
    
    public int BCRSendCommand(String cmd){
        mBCR.getContext().enforceCallingOrSelfPermission(PERMISSION, "BCRSendCommand");
        AsyncResult ar;
        int returnValue = 0;
        try {
            // A RuntimeException here covers the main-thread check in sendRequest as well as a
            // failed cast.
            ar = (AsyncResult) sendRequest(CMD_SEND_COMMAND, cmd);

            if (ar.exception == null) {
                returnValue = 0;
            } else {
                // Assumes every failure reported for this command is a CommandException.
                CommandException com_ex = (CommandException) ar.exception;
                returnValue = com_ex.getCommandError().ordinal();
                // Errors come back as the negated ordinal of the error; for example, an error with
                // ordinal 3 returns -3, while success returns 0.
                if( returnValue > 0) returnValue *= -1;
            }
        } catch (RuntimeException ex) {
            Log.w(LOG_TAG, "BCR Enable: Runtime Exception");
            returnValue = CommandException.Error.GENERIC_FAILURE.ordinal();
            if( returnValue > 0) returnValue *= -1;
        }
        return returnValue;
    }

    public String BCRGetFirmwareVersion() {
        AsyncResult ar;
        String firm = "";
        try {
            // Unlike most calls here, this one has no permission check; it still blocks through
            // sendRequest.
            ar = (AsyncResult) sendRequest(CMD_GETFIRMWAREVERSION, null);
            if (ar.exception == null) {
                // The result is cast to String, so the command layer must report the version as a
                // String.
                firm = (String) ar.result;
            }

        } catch (RuntimeException ex) {
            // Return the empty version on failure
        }
        // Returns "" when the reader reports an exception or the request throws.
        return firm;
    }

    public byte[] BCRReadBarcode(){
        // Returns whatever bytes the command layer holds, without going through the handler.
        return mBCR.getBarcodeByteArray();
    }

    // Configuration
    /**
     * Returns the current configuration from the BCRConfigStore.
     */
    public BCRConfig getBCRConfig() {
        // Blocks the calling thread until BCRConfigStore replies. The reply's obj is read before
        // recycle() returns the message to the pool.
        Message response = mBCRConfigChannel.sendMessageSynchronously(CMD_REQUEST_BCR_CONFIG);
        BCRConfig ret = (BCRConfig) response.obj;
        response.recycle();
        return ret;
    }

    /**
     * Modify BCR configuration
     *
     * @param config Provides the new configuration
     */
    public void setBCRConfig(BCRConfig config) {
        mBCR.getContext().enforceCallingOrSelfPermission(PERMISSION, "setBCRConfig");
        // One-way send: the method returns before the store applies the configuration, and no
        // completion is awaited.
        mBCRConfigChannel.sendMessage(CMD_SET_BCR_CONFIG, config);
    }
}
