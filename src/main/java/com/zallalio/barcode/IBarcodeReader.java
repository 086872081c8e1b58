/*
 * Declares the reader service's calls and a Binder stub for it. The calls switch the reader on and
 * off, query its status, send a raw command, return the firmware version, read the last scan's
 * bytes, and get or replace the whole BCRConfig. The stub registers itself under its descriptor,
 * so asInterface on a binder held in the same process casts straight back to the implementation.
 */
package com.zallalio.barcode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.android.internal.misccomm.BCRConfig;

/** The interface of the "bcr" system service, which BCRInterfaceManager implements. */
public interface IBarcodeReader extends IInterface {

    int BCREnable() throws RemoteException;

    int BCRDisable() throws RemoteException;

    int BCRGetStatus() throws RemoteException;

    int BCRSendCommand(String cmd) throws RemoteException;

    String BCRGetFirmwareVersion() throws RemoteException;

    byte[] BCRReadBarcode() throws RemoteException;

    BCRConfig getBCRConfig() throws RemoteException;

    void setBCRConfig(BCRConfig config) throws RemoteException;

    abstract class Stub extends Binder implements IBarcodeReader {
        public static final String DESCRIPTOR = "com.zallalio.barcode.IBarcodeReader";

        public Stub() {
            // Registers this object under DESCRIPTOR, so a later queryLocalInterface with the same
            // string returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the service held in this process behind the binder, or null. */
        public static IBarcodeReader asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // No proxy is built here: Binder's queryLocalInterface gives null for a binder living
            // in another process, so such a caller receives null.
            return (IBarcodeReader) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
