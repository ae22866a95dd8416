package io.seldatra.android.record;

/**
 * The state of one answer of a question under a unit: answerState is 5 or 6 on the selected
 * answer (correct or incorrect) and 0 on the others; position is the answer's 1-based place.
 */
public class AnswerRecord {
    public long answerId;
    public long unitId;
    public int position;
    public int answerState;
}
