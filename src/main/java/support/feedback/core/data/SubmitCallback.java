/*
 * Runs after the server accepted a text: it drops queued requests tagged "NEW_TICKET" from the
 * shared queue, then hands over to the success listener.
 */
package support.feedback.core.data;

import support.feedback.core.ui.SubmitSuccessListener;

/** Called when the server took a feedback text. */
public class SubmitCallback {
    public final FeedbackRepository repository;
    public final SubmitSuccessListener successListener;

    public SubmitCallback(FeedbackRepository repository, SubmitSuccessListener successListener) {
        this.repository = repository;
        this.successListener = successListener;
    }

    public void onSubmitted() {
        // The text is in: submissions still pending from earlier taps would send it again.
        repository.requestQueue.cancelAll("NEW_TICKET");
        // Called last, because the listener finishes the activity.
        successListener.onSuccess();
    }
}
