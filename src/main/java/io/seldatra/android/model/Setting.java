package io.seldatra.android.model;

/**
 * A named setting of the content, such as unit_levels; its value is the content.
 */
public class Setting extends Asset {
}
