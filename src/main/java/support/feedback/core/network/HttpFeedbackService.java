/*
 * Holds the server's url base and the user id that FeedbackResponseListener records from an
 * accepted answer. An answer without "uid" leaves the stored id as it was.
 */
package support.feedback.core.network;

import support.feedback.core.data.FeedbackService;

/** The feedback server over HTTP: the base of its urls, ending in "/", and the user's id there. */
public class HttpFeedbackService implements FeedbackService {
    public final String baseUrl;
    /** Null until the server gives one in a good answer. */
    public String userId;

    public HttpFeedbackService(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
