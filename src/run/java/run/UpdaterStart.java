package run;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Device;

/**
 * The updater's start: brings up the stand-ins (the scanner module and the device's system side
 * with the bcr service), launches the app's launcher activity, MainTest, under Robolectric and
 * prints what the screen shows. It plays a 2D module (its version contains 'J'), or the module
 * given by -Dscanner.version, e.g. a 1D module's (its version contains 'V').
 * Run it with: mvn -q test -Dtest=UpdaterStart [-Dscanner.version=RV2.31]
 */
@RunWith(RobolectricTestRunner.class)
public class UpdaterStart {

    @Test
    public void start() throws Exception {
        String version = System.getProperty("scanner.version", Device.MODULE_2D);
        Device.boot(version);
        System.out.println("Scanner module " + version + (version.indexOf('J') >= 0 ? " (2D)" : " (1D)"));

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> screen =
                Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                        .asSubclass(Activity.class), launch).setup();
        System.out.println("Screen \"" + screen.get().getTitle() + "\"");
        print(screen.get().findViewById(android.R.id.content));
        screen.pause().stop().destroy();
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + ": \""
                    + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
