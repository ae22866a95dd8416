/*
 * Carries one answer through a Parcel: the Asset fields first, then correct as an int 1 or 0. The
 * Parcel constructor and CREATOR read them back in that same order.
 */
package io.seldatra.android.model;

import android.os.Parcel;

/**
 * One answer of a question; correct marks the right one.
 */
public class Answer extends Asset {

    public boolean correct;

    public Answer() {}

    protected Answer(Parcel in) {
        super(in);
        correct = in.readInt() != 0;
    }

    public static final Creator<Answer> CREATOR = creator(Answer::new, Answer[]::new);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(correct ? 1 : 0);
    }
}
