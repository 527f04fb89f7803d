/*
 * A clickable span that ignores the view it was tapped in and starts an ACTION_VIEW intent on the
 * connect_url string, through the activity it holds.
 */
package support.feedback.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.merge.farmtown.R;

/** A link that opens the project's page in a browser. */
public class ConnectLinkSpan extends ClickableSpan {
    public final Activity activity;

    public ConnectLinkSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.connect_url))));
    }
}
