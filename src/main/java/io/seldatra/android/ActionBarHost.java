package io.seldatra.android;

/**
 * The action bar of the activity that hosts a page.
 */
public interface ActionBarHost {
    void setDisplayHomeAsUp(boolean showHomeAsUp);

    void setDisplayShowTitle(boolean showTitle);
}
