package unnamed;

/** What one engine voice needs: the internet, or a download first. */
public final class VoiceInfo {
    public final boolean networkRequired;
    public final boolean notInstalled;

    public VoiceInfo(boolean networkRequired, boolean notInstalled) {
        this.networkRequired = networkRequired;
        this.notInstalled = notInstalled;
    }
}
