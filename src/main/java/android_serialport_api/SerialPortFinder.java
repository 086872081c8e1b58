package android_serialport_api;

/** Finds the device's serial ports; the Application keeps one for its activities. */
public class SerialPortFinder {
}
