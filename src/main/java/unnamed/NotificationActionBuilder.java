/*
 * Prepares the values for a notification action: an icon, a title shortened by
 * NotificationBuilder.truncateText, a PendingIntent and an empty extras Bundle. The ongoing and
 * visible flags are both true.
 */
package unnamed;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import com.melnovio.crow.R;

public final class NotificationActionBuilder {
    public final Bundle extras;
    public final PendingIntent contentIntent;
    public final CharSequence title;
    public IconCompat icon;
    public int iconResId;
    public final boolean ongoing;
    public boolean visible;

    public NotificationActionBuilder(String actionTitle, PendingIntent intent) {
        // The icon always comes from one fixed drawable resource. iconResId is filled from it only
        // when the type check below gives 2, and otherwise stays 0.
        this.icon = IconCompat.a(R.drawable.common_full_open_on_phone);
        this.extras = new Bundle();
        this.visible = true;
        int type = icon.a;
        // A type of -1 sends the lookup to the wrapped platform Icon's getType() instead.
        if (type == -1) {
            type = ((Icon) icon.b).getType();
        }
        if (type == 2) {
            iconResId = icon.b();
        }

        this.title = NotificationBuilder.truncateText(actionTitle);
        this.contentIntent = intent;
        this.ongoing = true;
        this.visible = true;
    }
}
