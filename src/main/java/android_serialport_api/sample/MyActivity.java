package android_serialport_api.sample;

import android.app.Activity;

/** The base of the app's activities. */
public class MyActivity extends Activity {
}
