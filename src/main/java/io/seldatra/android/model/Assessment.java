package io.seldatra.android.model;

import android.os.Parcel;

/**
 * A unit or an assessment: the questions it holds are answered under its id. Id 0 stands for all
 * questions.
 */
public class Assessment extends Asset {

    public Assessment() {}

    protected Assessment(Parcel in) {
        super(in);
    }

    public static final Creator<Assessment> CREATOR = creator(Assessment::new, Assessment[]::new);
}
