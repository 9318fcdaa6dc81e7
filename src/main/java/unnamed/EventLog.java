package unnamed;

import android.content.Context;

/** Another name of CrowDatabase, the event log. */
public final class EventLog extends CrowDatabase {
    public static void log(int mask, Context context, String event, String detail) {
        logEventWithDefaults(mask, context, event, detail);
    }
}
