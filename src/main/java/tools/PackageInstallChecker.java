/*
 * Reports whether a package is installed by asking PackageManager for its info. A null or empty
 * name counts as not installed.
 */
package tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInstallChecker {
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
