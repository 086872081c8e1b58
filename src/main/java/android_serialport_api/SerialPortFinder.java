package android_serialport_api;

/** An empty class; the Application keeps one for its activities. */
public class SerialPortFinder {
}
