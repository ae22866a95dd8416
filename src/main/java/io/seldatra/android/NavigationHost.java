package io.seldatra.android;

/**
 * The pager of the activity that hosts a page: moving on to the next page, and the page strip.
 */
public interface NavigationHost {
    void next();

    void setNavigationVisible(boolean visible);
}
