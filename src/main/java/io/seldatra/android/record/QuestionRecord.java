package io.seldatra.android.record;

/**
 * The progress of one question under a unit: the time spent on it and the selected answer.
 */
public class QuestionRecord {
    public long questionId;
    public long unitId;
    public long elapsedTime;
    public long selectedAnswerId;

    @Override
    public String toString() {
        return "QuestionRecord{question=" + questionId + ", unit=" + unitId + ", elapsedTime="
                + elapsedTime + ", selectedAnswerId=" + selectedAnswerId + "}";
    }
}
