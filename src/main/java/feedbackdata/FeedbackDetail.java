package feedbackdata;

/**
 * One feedback thread. Nothing in the tree reads its members yet.
 */
public class FeedbackDetail {
}
