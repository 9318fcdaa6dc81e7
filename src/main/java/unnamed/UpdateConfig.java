package unnamed;

/** The self-update's settings holder; the update address itself stands in UpdateCheckTask. */
public final class UpdateConfig {
    public static final UpdateConfig INSTANCE = new UpdateConfig();

    private UpdateConfig() {
    }
}
