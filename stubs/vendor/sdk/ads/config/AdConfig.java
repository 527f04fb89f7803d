// Stand-in for the ad SDK, which can't be had: only what this app calls.
package vendor.sdk.ads.config;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion config: the JSON text that the bundle holds under "data", with the app entries in
 * "apps", each with its "id".
 */
public class AdConfig {
    public final JSONObject data;

    public AdConfig(JSONObject data) {
        this.data = data;
    }

    public static AdConfig fromBundle(Bundle bundle) {
        try {
            return new AdConfig(new JSONObject(bundle.getString("data")));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The app entry with this id, or null. */
    public JSONObject getAppData(int id) {
        JSONArray apps = data.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            if (app != null && app.optInt("id") == id) return app;
        }
        return null;
    }
}
