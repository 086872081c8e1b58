/*
 * Gives Java access to native routines in the synergy library: a start call that returns a Record,
 * a stop call taking status and progress, serial port open, read, write and close, speed settings
 * and a progress query. The static block loads the library when the class initializes, so it is
 * loaded before any native method runs.
 */
package org.obnedor.injection;

public final class Injection {
	
	static {
		System.loadLibrary("synergy");
	}
	
	public static Record startInjection(){
		return Injection.start();
	}
	
	/**
	 * Hands status and progress unchanged to the native stop and returns its int result.
	 */
	public static int stopInjection(int status,int progress){
		return Injection.stop(status, progress);
	}

	public native static Record start();

	public native static int stop(int status,int progress);

	public native static int SerialPortopen(String serialPortPath, int baudRate,
			int dataBits, int stopBits, int parity, int flow, int debug);

	public native static int SerialPortopenFile(String filepath);

	public native static int SerialPortclose();

	public native static int setspeed(int channel, int down, int up, int step,
			int back, int wait);

	public native static int SerialPortwrite(byte[] putdata);

	public native static int SerialPortread(byte[] getdata, int len);

	public native static int SerialPortwriteLength(byte[] putdata, int len);

	public native static int SerialPortdown();
	
	public native static int GetProgress();
}
