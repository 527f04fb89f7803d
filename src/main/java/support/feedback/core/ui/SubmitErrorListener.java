/*
 * Handles both refused answers and network errors: it closes the progress dialog and shows a long
 * failure toast. The activity stays open, so the text can be sent again.
 */
package support.feedback.core.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.merge.farmtown.R;
import com.norvomex.helpstack.activities.NewIssueActivity;

/** Sending failed: the screen and its text stay for another try. */
public class SubmitErrorListener implements Response.ErrorListener {
    public final NewIssueActivity activity;

    public SubmitErrorListener(NewIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog may not have been created, hence the null check.
        if (activity.progressDialog != null) activity.progressDialog.dismiss();
        Toast.makeText(activity, R.string.submit_feedback_failed, Toast.LENGTH_LONG).show();
    }
}
