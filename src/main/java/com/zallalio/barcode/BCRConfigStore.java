package com.zallalio.barcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import com.android.internal.misccomm.BCRConfig;
import com.android.internal.util.AsyncChannel;

/**
 * Keeps the reader configuration on its own thread. It starts from BCRConfig.getInstance(),
 * restored from BCRConfig.BCRCONFIG_PATH when that file exists, answers CMD_REQUEST_BCR_CONFIG
 * with it, and on CMD_SET_BCR_CONFIG keeps the new configuration and flushes it.
 */
public class BCRConfigStore extends Handler {

    private final AsyncChannel mReplyChannel = new AsyncChannel();
    private BCRConfig mConfig;

    public BCRConfigStore() {
        super(startThread());
        mConfig = BCRConfig.getInstance();
        mConfig.restore(BCRConfig.BCRCONFIG_PATH);
    }

    private static android.os.Looper startThread() {
        HandlerThread thread = new HandlerThread("BCRConfigStore");
        thread.start();
        return thread.getLooper();
    }

    public Messenger getMessenger() {
        return new Messenger(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BCRInterfaceManager.CMD_REQUEST_BCR_CONFIG:
                mReplyChannel.replyToMessage(msg, BCRInterfaceManager.CMD_RESPONSE_BCR_CONFIG, mConfig);
                break;
            case BCRInterfaceManager.CMD_SET_BCR_CONFIG:
                mConfig = (BCRConfig) msg.obj;
                mConfig.flush();
                break;
            default:
                break;
        }
    }
}
