// Stand-in for the ad SDK, which can't be had: only what this app calls.
package vendor.promo.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public class PromoteHelper {
    /** The asset's stream, or null when there is no such asset. */
    public static InputStream openAsset(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens the store page of the package, carrying the referral. */
    public static void openStore(Activity activity, String packageName, String referral, Bundle options) {
        Uri page = Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                .appendQueryParameter("id", packageName)
                .appendQueryParameter("referrer", referral)
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page), options);
    }
}
