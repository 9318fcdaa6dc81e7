package unnamed;

/** Another name of CrowDatabase, the event log. */
public final class DiagnosticsManager extends CrowDatabase {
}
