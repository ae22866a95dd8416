package io.seldatra.android.model;

import android.os.Parcel;

/**
 * A flashcard: name is its front, content its back, state_saved whether the user kept it.
 */
public class Flashcard extends Asset {

    public boolean state_saved;

    public Flashcard() {}

    protected Flashcard(Parcel in) {
        super(in);
        state_saved = in.readInt() != 0;
    }

    public static final Creator<Flashcard> CREATOR = creator(Flashcard::new, Flashcard[]::new);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(state_saved ? 1 : 0);
    }
}
