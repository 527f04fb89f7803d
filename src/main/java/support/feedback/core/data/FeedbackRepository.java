/*
 * Lazily builds one process-wide holder of the HTTP feedback service and a Volley request queue.
 * Because the service lives as long as this singleton, a user id it records carries over from one
 * feedback screen to the next.
 */
package support.feedback.core.data;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.merge.farmtown.R;

import support.feedback.core.network.HttpFeedbackService;

/** One per process: the feedback service, at the feedback_base_url setting, and its request queue. */
public class FeedbackRepository {
    public static FeedbackRepository instance;
    public final FeedbackService service;
    public final RequestQueue requestQueue;

    public FeedbackRepository(FeedbackService service, RequestQueue requestQueue) {
        this.service = service;
        this.requestQueue = requestQueue;
    }

    /**
     * Synchronized, so two first callers can't build two queues. After the first call the context
     * argument is ignored, and using the application context keeps the singleton from holding an
     * activity.
     */
    public static synchronized FeedbackRepository getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FeedbackRepository(new HttpFeedbackService(app.getString(R.string.feedback_base_url)),
                    Volley.newRequestQueue(app));
        }
        return instance;
    }
}
