package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** Another name of CrowDatabase, the event log. */
public final class DbLog extends CrowDatabase {
    public static final ConcurrentHashMap pending = cache;
}
