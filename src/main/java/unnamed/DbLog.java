package unnamed;

/** Another name of CrowDatabase, the event log. */
public final class DbLog extends CrowDatabase {
}
