package io.seldatra.android.data;

/**
 * A question's fresh place in a started assessment run: its 1-based position, the run time and
 * the time spent on the question.
 */
public class QuestionPosition {
    public long questionId;
    public long assessmentId;
    public int position;
    public long time;
    public long stateTime;
}
