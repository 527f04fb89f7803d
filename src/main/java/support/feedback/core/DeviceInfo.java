/*
 * Builds the one-line device description sent with feedback, as "<manufacturer> <model>, Android
 * <release>, app <versionName>". If the package manager can't find the app's own package, the
 * version is "unknown".
 */
package support.feedback.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** What a feedback text is sent with: the device, the Android version and the app version. */
public class DeviceInfo {
    public final String summary;

    public DeviceInfo(String summary) {
        this.summary = summary;
    }

    public static DeviceInfo from(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        return new DeviceInfo(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + ", app " + version);
    }
}
