/*
 * Runs on a Looper thread and turns three kinds of reader notification from BCRBaseCommands into
 * system broadcasts: a state change, the reader turning on, and newly scanned data. For new data
 * it parses the raw bytes into a Barcode, stores it on the command layer, and then broadcasts its
 * type, bytes, detected encodings and decoded text. dispose removes the registrations made in the
 * constructor.
 */
package com.zallalio.barcode;

import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class BCRTracker extends Handler{

    static final String LOG_TAG = "BCR Tracker";
    BCRBaseCommands cm;

    protected static final int EVENT_BCR_STATE_CHANGED = 1;    
    protected static final int EVENT_BCR_STATE_ON = 2;
    protected static final int EVENT_BCR_NEW_DATA = 3;

    protected static final boolean DBG = true;


    /**
     * The implicit Handler() constructor binds to the calling thread's Looper, so the tracker must
     * be created on a thread that has one, or construction throws.
     */
    public BCRTracker(BCRBaseCommands cm) {

        this.cm = cm;

        cm.registerForBCRStateChanged(this, EVENT_BCR_STATE_CHANGED, null);
        cm.registerForOn(this, EVENT_BCR_STATE_ON, null);
        cm.registerForNewData(this, EVENT_BCR_NEW_DATA, null);
    }

    public void dispose() {

        // Unregister notifications for changes
        cm.unregisterForBCRStateChanged(this);
        cm.unregisterForOn(this);
        cm.unregisterForNewData(this, EVENT_BCR_NEW_DATA, null);
    }



    @Override
    public void handleMessage(Message msg) {
        AsyncResult ar;

        switch (msg.what) {
            case EVENT_BCR_STATE_CHANGED: {
                Log.d(LOG_TAG, "handle BCR state changed");

                Intent intent = new Intent("android.intent.action.bcr.statechanged");
                // Carries only whether the reader is now on, as a boolean.
                intent.putExtra("bcr.state", cm.getBCRState().isOn());
                // A null receiver permission means any registered receiver can get this broadcast.
                cm.getContext().sendBroadcast(intent, null);

            }break;

            case EVENT_BCR_STATE_ON: {
                Log.d(LOG_TAG, "handle BCR state on");

                Intent intent = new Intent("android.intent.action.bcr.on");
                cm.getContext().sendBroadcast(intent, null);

            }break;

            case EVENT_BCR_NEW_DATA: {
                ar = (AsyncResult) msg.obj;
                // A failed read broadcasts nothing and returns before super.handleMessage.
                if (ar.exception != null) {
                    Log.d(LOG_TAG, "handle BCR new data exception:" + ar.exception);
                    return;
                }
                Log.d(LOG_TAG, "Broadcast new scanned data");
                Barcode barcode = new Barcode();

                barcode.fromRawData((byte[])ar.result);
                // Stored on the command layer before the broadcast, so a receiver that queries the
                // service sees this same barcode.
                cm.setBarcode(barcode);


                Intent intent = new Intent("android.intent.action.bcr.newdata");
                intent.putExtra("com.zallalio.barcode.type", barcode.getID());
                intent.putExtra("com.zallalio.barcode.data", barcode.getData());
                intent.putExtra("com.zallalio.barcode.encoding", barcode.getEncoding());
                intent.putExtra("com.zallalio.barcode.string", barcode.getDecodedString());
                cm.getContext().sendBroadcast(intent, null);

            }break;

            default:
                break;
        }
        super.handleMessage(msg);
    }

}
