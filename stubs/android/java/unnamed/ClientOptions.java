package unnamed;

/** Stand-in for Play services' connection info: d is its telemetry configuration. */
public final class ClientOptions {
    public final SettingsSnapshot d;

    public ClientOptions(SettingsSnapshot d) {
        this.d = d;
    }
}
