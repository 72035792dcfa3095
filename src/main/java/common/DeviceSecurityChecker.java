/*
 * One shared instance answers three separate checks; none keeps its result, so every call looks
 * again.
 */
package common;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.io.File;

import tools.PackageInstallChecker;

/**
 * Plain checks for a device that can't be trusted with offerwall rewards: rooted, running a hook
 * framework, or having a debugger attached to the app.
 */
public class DeviceSecurityChecker {
    private static final DeviceSecurityChecker INSTANCE = new DeviceSecurityChecker();

    /**
     * Any one of these files existing is enough to count as rooted.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/bin/su", "/data/local/xbin/su"};
    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer",
            "org.lsposed.manager", "com.saurik.substrate", "com.topjohnwu.magisk"};

    public static DeviceSecurityChecker getInstance() {
        return INSTANCE;
    }

    public boolean isRooted() {
        // A build signed with test keys counts as rooted without looking for su at all.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isHooked(Context context) {
        for (String packageName : HOOK_PACKAGES) {
            // A hook tool is found only by its manager app being installed under one of these
            // package names.
            if (PackageInstallChecker.isInstalled(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isTampered() {
        // Only a debugger attached at the moment of the call counts; one attached later shows on
        // the next call.
        return Debug.isDebuggerConnected();
    }
}
