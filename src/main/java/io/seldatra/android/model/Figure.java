package io.seldatra.android.model;

import android.os.Parcel;

/**
 * A figure whose content is the HTML that the figure dialog shows.
 */
public class Figure extends Asset {

    public Figure() {}

    protected Figure(Parcel in) {
        super(in);
    }

    public static final Creator<Figure> CREATOR = creator(Figure::new, Figure[]::new);
}
