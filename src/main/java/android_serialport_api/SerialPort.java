/*
 * Opens a serial device node through the native serial_port library and wraps the descriptor it
 * returns in input and output streams. The constructor calls openOT300Bcr up to four times,
 * sleeping 500, 300 and 300 ms between attempts, and throws IOException if mFd is still null. Both
 * streams share mFd, which the native close() releases.
 */
package android_serialport_api;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

	private static final String TAG = "SerialPort";

	/*
	 * Do not remove or rename the field mFd: it is used by native method close();
	 */
	private FileDescriptor mFd;
	/**
	 * Descriptor of the scanner node. It only decides which device path is opened into mFd.
	 */
	private FileDescriptor tFd;
	private FileInputStream tFileInputStream;
	private FileOutputStream tFileOutputStream;
	boolean b = false;
	/**
	 * Passed to every native open call, so it must be set before any open method runs.
	 */
	int baudRate = 9600;
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	/**
	 * Control reaches the retries only when an attempt returns normally with mFd still null. This
	 * happens when the scanner node opens but the ttyHSL2 open returns null. An IOException from
	 * openOT300Bcr ends the constructor at once.
	 */
	public SerialPort(int portCount, int baudrate) throws SecurityException, IOException {
		baudRate = baudrate;
			//OT300
			openOT300Bcr(portCount);
			if(mFd == null){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				openOT300Bcr(portCount);
				if(mFd == null){
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					openOT300Bcr(portCount);
					if(mFd == null){
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						openOT300Bcr(portCount);
						if(mFd == null){
							throw new IOException();
						}
					}
				}
			}
		mFileInputStream = new FileInputStream(this.mFd);
		mFileOutputStream = new FileOutputStream(this.mFd);
	}

	public void openEM70BBcr(int portCount) throws IOException{
		// Probes /dev/ttyUSB0 to /dev/ttyUSB4 in order and keeps the first descriptor that opens.
		// It does nothing if mFd is already set.
		for (int i = 0; i < 5; i++) {
			if(mFd!=null)break;
			String usb = "/dev/ttyUSB"+i;
			Log.i("log",  i+"..............port :"+usb);
			mFd = open(usb, baudRate, portCount);
		}
	}
	public void openOT300Bcr(int portCount) throws IOException{
		tFd = open("/dev/any_scanner", baudRate, portCount);
		// If the scanner node is missing and no port is held yet, ttyUSB0 is opened into mFd, but
		// it is closed again and IOException is thrown anyway. The scanner node is closed once it
		// has decided the path.
		if (tFd == null){
			Log.e(TAG, "scanner open returns null");
			if(mFd==null){
				String hsl = "/dev/ttyUSB0";
				Log.i("log",  "..............port :"+hsl);
				mFd = open(hsl, baudRate, portCount);
				if (mFd != null) close();
				throw new IOException();
			}
		}else{
			if(mFd==null){
				String hsl = "/dev/ttyHSL2";
				Log.i("log",  "..............port :"+hsl);
				mFd = open(hsl, baudRate, portCount);
			}
			new FileInputStream(tFd).close();
		}
	}

	// Getters
	public InputStream getInputStream() {
		// Both getters return the streams created in the constructor.
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}

	// JNI
	private native static FileDescriptor open(String path, int baudrate, int flags);
	public native void close();
	static {
		// Runs when the class loads, before the native open and close methods can be called.
		System.loadLibrary("serial_port");
	}
}
