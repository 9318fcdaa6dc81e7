package unnamed;

import java.util.List;
import java.util.Map;

/** One day of the service's daily stats: the date, the app version, each stat's count, and their keys. */
public final class StatsEntry {
    public final String date;
    public final int version;
    public final Map stats;
    public final List keys;
    // The day is over (before the date the stats were taken up to)
    public final boolean past;

    public StatsEntry(String date, int version, Map stats, List keys, boolean past) {
        this.date = date;
        this.version = version;
        this.stats = stats;
        this.keys = keys;
        this.past = past;
    }
}
