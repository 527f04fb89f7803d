/*
 * Ends a successful submission: it closes the dialog, deletes the draft saved under "last_edit" so
 * a reopened screen starts empty, thanks the user and finishes the activity.
 */
package support.feedback.core.ui;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.merge.farmtown.R;
import com.norvomex.helpstack.activities.NewIssueActivity;

/** The text was sent: the screen forgets it, thanks the user and closes. */
public class SubmitSuccessListener {
    public final NewIssueActivity activity;
    public final SharedPreferences preferences;

    public SubmitSuccessListener(NewIssueActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public void onSuccess() {
        if (activity.progressDialog != null) activity.progressDialog.dismiss();
        // apply writes to disk in the background, but the in-memory preferences already lack the
        // key when a new screen reads them.
        preferences.edit().remove("last_edit").apply();
        Toast.makeText(activity, R.string.submit_feedback_thanks, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
