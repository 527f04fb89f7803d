/*
 * Turns the server's JSON answer into either success through SubmitCallback or failure through the
 * same error listener Volley uses for network errors, so the screen handles both the same way.
 */
package support.feedback.core.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import support.feedback.core.data.SubmitCallback;

/**
 * The server's answer to a feedback text: {"status":"ok"} when it took the text, with the user's
 * "uid" there when it gives one; any other status is a failure.
 */
public class FeedbackResponseListener implements Response.Listener<JSONObject> {
    public final HttpFeedbackService service;
    public final SubmitCallback callback;
    public final Response.ErrorListener errorListener;

    public FeedbackResponseListener(HttpFeedbackService service, SubmitCallback callback, Response.ErrorListener errorListener) {
        this.service = service;
        this.callback = callback;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString gives "" when status is missing, so such an answer counts as refused. The
        // return keeps a refused answer from also reaching the callback.
        if (!"ok".equals(response.optString("status"))) {
            errorListener.onErrorResponse(new VolleyError("feedback refused: " + response));
            return;
        }
        // The id is stored on the shared service before the callback runs, so it is already set
        // for the next submission.
        if (response.has("uid")) service.userId = response.optString("uid");
        callback.onSubmitted();
    }
}
