package com.zallalio.barcode;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Starts the "bcr" system service. On the service's own looper thread it creates the reader's
 * commands over the scanner line, the BCRConfigStore, the BCRInterfaceManager, which publishes
 * itself as "bcr", and the BCRTracker, which broadcasts the reader's events. Start it once.
 */
public final class BCRService {

    /** Held here: the reader's registrants keep their handlers only weakly. */
    private static BCRTracker sTracker;

    private BCRService() {
    }

    /** Returns the published service once it runs. */
    public static IBarcodeReader start(final Context context) {
        HandlerThread thread = new HandlerThread("bcr");
        thread.start();
        final IBarcodeReader[] service = new IBarcodeReader[1];
        new Handler(thread.getLooper()).runWithScissors(new Runnable() {
            public void run() {
                BCRBaseCommands commands = new BCRSerialCommands(context);
                service[0] = BCRInterfaceManager.init(commands, new BCRConfigStore());
                sTracker = new BCRTracker(commands);
            }
        }, 0);
        return service[0];
    }
}
