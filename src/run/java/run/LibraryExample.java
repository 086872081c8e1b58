package run;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.internal.misccomm.BCRConfig;
import com.android.internal.misccomm.misccommManager;
import com.zallalio.barcode.BCRManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Device;
import stubs.Scanner;

/**
 * The library's example, on the stand-ins: sets a read mode through BCRManager and reads it back,
 * reads it through misccommManager too, then triggers a scan and prints the newdata broadcast that
 * BCRTracker sends.
 * Run it with: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        Device.boot(Device.MODULE_2D, Scanner.scan('u', "Hello, reader", "UTF-8"));
        BCRManager bcr = BCRManager.getDefault();

        int set = bcr.BCRSetReadMode(BCRConfig.BCRReadMode.BCR_READMODE_MULTIPLE);
        System.out.println("BCRSetReadMode(MULTIPLE) = " + set + ", BCRGetReadMode() = " + bcr.BCRGetReadMode());
        System.out.println("misccommManager BCRGetReadMode() = " + misccommManager.getDefault().BCRGetReadMode());

        final Intent[] scan = new Intent[1];
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                scan[0] = intent;
            }
        }, new IntentFilter("android.intent.action.bcr.newdata"));
        System.out.println("BCRTriggerPress() = " + bcr.BCRTriggerPress());
        for (int i = 0; i < 100 && scan[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("newdata: type " + scan[0].getIntExtra("com.zallalio.barcode.type", -1)
                + ", string \"" + scan[0].getStringExtra("com.zallalio.barcode.string") + "\"");
    }
}
