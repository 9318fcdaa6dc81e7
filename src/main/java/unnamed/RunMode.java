package unnamed;

/** Which database a record goes to: the driver's real offers, or the demo app's. */
public enum RunMode {
    REAL,
    DEMO
}
