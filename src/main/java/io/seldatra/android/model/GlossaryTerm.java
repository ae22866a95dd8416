package io.seldatra.android.model;

import android.os.Parcel;

/**
 * A glossary term: its name and the HTML content that explains it.
 */
public class GlossaryTerm extends Asset {

    /** The columns that the glossary cursor holds, in this order. */
    public static final String[] PROJECTION = {"id", "name", "content"};

    public GlossaryTerm() {}

    protected GlossaryTerm(Parcel in) {
        super(in);
    }

    public static final Creator<GlossaryTerm> CREATOR = creator(GlossaryTerm::new, GlossaryTerm[]::new);
}
