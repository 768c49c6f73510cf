// Stand-in for the chat SDK's TAPTimeFormatter: formats timestamps (milliseconds) as text in the device's time zone.
package io.lorrevex.LorreVex.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TAPTimeFormatter {

    public static String formatTime(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    public static String formatClock(long timestamp) {
        return formatTime(timestamp, "HH:mm");
    }

    public static String formatDate(long timestamp) {
        return formatTime(timestamp, "dd/MM/yyyy");
    }

    /**
     * How long ago the timestamp was: "Just now", "5 min ago", "3 h ago", "2 d ago".
     */
    public static String durationString(long timestamp) {
        long minutes = (System.currentTimeMillis() - timestamp) / 60000L;
        if (minutes < 1) {
            return "Just now";
        } else if (minutes < 60) {
            return minutes + " min ago";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + " h ago";
        }
        return (minutes / (24 * 60)) + " d ago";
    }
}
