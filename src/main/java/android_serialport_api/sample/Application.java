/*
 * Keeps the application-wide SerialPort. getSerialPort always builds a new one on port count 0 at
 * the given baud rate, replacing any instance held. closeSerialPort releases it natively and
 * clears the reference.
 */
package android_serialport_api.sample;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import java.io.IOException;
import java.security.InvalidParameterException;

public class Application extends android.app.Application {

	public SerialPortFinder mSerialPortFinder = new SerialPortFinder();
	private SerialPort mSerialPort = null;
	public SerialPort getSerialPort(int baudrate) throws SecurityException, IOException, InvalidParameterException {
		if (mSerialPort == null) {
				mSerialPort = new SerialPort(0, baudrate);
		}else
		{
			mSerialPort = null;
				mSerialPort = new SerialPort(0, baudrate);
		}
		return mSerialPort;
	}

	/**
	 * Clearing the field afterwards makes a second call do nothing.
	 */
	public void closeSerialPort() {
		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
	}
}
