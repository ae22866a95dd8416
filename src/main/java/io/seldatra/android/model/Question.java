package io.seldatra.android.model;

import android.os.Parcel;

/**
 * A question of an assessment with its progress under the unit it was loaded for:
 * answer_state_state is 0 unanswered, 5 answered correctly, 6 answered incorrectly; state_time is
 * the time spent on it and state_answer_id the selected answer.
 */
public class Question extends Asset {

    public int answer_state_state;
    public long state_time;
    public long state_answer_id;

    public Question() {}

    protected Question(Parcel in) {
        super(in);
        answer_state_state = in.readInt();
        state_time = in.readLong();
        state_answer_id = in.readLong();
    }

    public static final Creator<Question> CREATOR = creator(Question::new, Question[]::new);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(answer_state_state);
        dest.writeLong(state_time);
        dest.writeLong(state_answer_id);
    }
}
