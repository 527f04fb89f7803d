// Stand-in for the ad SDK, which can't be had: only what this app calls.
package vendor.sdk.ads.promote.banner;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import vendor.sdk.ads.config.AdConfig;

/** A row with a button for each app id in the banner's "apps", named by the app's package. */
public class BannerViews {
    public interface OnBannerClickListener {
        void onBannerClick(View view, JSONObject app);
    }

    public static View create(Context context, AdConfig config, JSONObject banner, int height, final OnBannerClickListener listener) {
        LinearLayout row = new LinearLayout(context);
        JSONArray ids = banner.optJSONArray("apps");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            final JSONObject app = config.getAppData(ids.optInt(i));
            if (app == null) continue;
            Button button = new Button(context);
            button.setText(app.optString("package"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBannerClick(v, app);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, height, 1f));
        }
        return row;
    }
}
