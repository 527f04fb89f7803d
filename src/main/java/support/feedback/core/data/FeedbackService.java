package support.feedback.core.data;

/** The service that feedback is sent to. */
public interface FeedbackService {
}
