/*
 * Stand-in for the device's system side, what its system server does at boot: it starts the
 * scanner module stand-in, boots the "bcr" service once per JVM through the project's own
 * BCRService.start, registers "imisccomm" (the MiscCommService stand-in, before misccommManager
 * first loads) and "bcr" with Robolectric's ServiceManager, installs the application (grants
 * it the permissions its manifest asks for), and sets the build properties the code reads.
 * Robolectric clears its service map, the permissions and the properties after every test,
 * while the service lives on, so boot() is called before each use.
 */
package stubs;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.android.internal.misccomm.IMiscComm;
import com.zallalio.barcode.BCRService;
import com.zallalio.barcode.IBarcodeReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;

public final class Device {

    /** Versions of a 2D module (they contain 'J') and of a 1D module (they contain 'V'). */
    public static final String MODULE_2D = "RJ1.02";
    public static final String MODULE_1D = "RV2.31";
    public static final String LIBRARY_VERSION = "1.0.3";

    /**
     * The system's context: its broadcasts reach the application that runs now, and that
     * application is the caller whose permissions it checks.
     */
    private static final Context SYSTEM_CONTEXT = new ContextWrapper(null) {
        @Override
        public void sendBroadcast(Intent intent, String receiverPermission) {
            RuntimeEnvironment.getApplication().sendBroadcast(intent, receiverPermission);
        }

        @Override
        public void enforceCallingOrSelfPermission(String permission, String message) {
            RuntimeEnvironment.getApplication().enforceCallingOrSelfPermission(permission, message);
        }
    };

    private static final IMiscComm MISCCOMM = new MiscCommService();

    private static Scanner sScanner;
    private static IBarcodeReader sBcr;

    private Device() {
    }

    /** Installs the application: grants it the permissions its manifest asks for. */
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Boots with a scanner module of the given version in front of the given scans. */
    public static Scanner boot(String version, String... scans) throws Exception {
        if (sScanner != null) {
            sScanner.stop();
        }
        ShadowServiceManager.addBinderService("imisccomm", IMiscComm.class, MISCCOMM);
        install();
        sScanner = new Scanner(version, scans);
        SystemProperties.set("anydata.hw.1d", version.indexOf('V') >= 0 ? "1" : "0");
        SystemProperties.set("anydata.hw.2d", version.indexOf('J') >= 0 ? "1" : "0");
        SystemProperties.set("anydata.bcr.lib.version", LIBRARY_VERSION);
        SystemProperties.set("anydata.bcr.firmware.version", "");
        if (sBcr == null) {
            sBcr = BCRService.start(SYSTEM_CONTEXT);
        } else {
            // A new module sits on a new line: the reader opens it again.
            sBcr.BCRDisable();
            sBcr.BCREnable();
            // Answered on the service's thread after its broadcasts of the new state have gone.
            sBcr.BCRGetFirmwareVersion();
        }
        ShadowServiceManager.addBinderService("bcr", IBarcodeReader.class, sBcr);
        return sScanner;
    }
}
