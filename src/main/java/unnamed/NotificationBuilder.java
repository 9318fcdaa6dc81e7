/*
 * Plain field holder for notification data, plus a helper that caps text length.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationBuilder {
    public String category;

    public ArrayList actions;

    public CharSequence contentTitle;

    public CharSequence contentText;

    public PendingIntent contentIntent;

    public boolean showWhen;

    public boolean alertOnce;

    public int priority;

    public boolean ongoing;

    public Bundle extras;

    public TaggedHolder largeIcon;

    /**
     * Null passes through. Text over 5120 characters keeps its first 5120 (6000 in, 5120 out), and
     * shorter text is returned unchanged.
     */
    public static CharSequence truncateText(CharSequence cs) {
        if (cs == null) {
            return cs;
        }
        return cs.length() > 5120 ? cs.subSequence(0, 5120) : cs;
    }
}
