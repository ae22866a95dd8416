package io.seldatra.android.model;

import android.os.Parcel;

/**
 * A lesson of a unit; url is its page under the app's assets.
 */
public class Lesson extends Asset {

    public String url;

    public Lesson() {}

    protected Lesson(Parcel in) {
        super(in);
        url = in.readString();
    }

    public static final Creator<Lesson> CREATOR = creator(Lesson::new, Lesson[]::new);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }
}
