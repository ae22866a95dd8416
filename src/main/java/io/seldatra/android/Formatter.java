package io.seldatra.android;

import java.util.Locale;

/**
 * Writes a duration in milliseconds as minutes and seconds, with hours in front once there are
 * any: 65,000 ms gives "1:05" and 3,725,000 ms gives "1:02:05".
 */
public final class Formatter {

    private Formatter() {}

    public static String format(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    public static String formatTime(long ms) {
        return format(ms);
    }
}
