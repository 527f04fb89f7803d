// Stand-in for the ad SDK, which can't be had: only what this app calls.
package vendor.sdk.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
