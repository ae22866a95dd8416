package io.seldatra.android;

/**
 * The action bar of the activity that hosts a page.
 */
public interface Navigator2 {
    void setDisplayHomeAsUp(boolean showHomeAsUp);

    void setDisplayShowTitle(boolean showTitle);
}
