package unnamed;

/** One app the referral can be shared to: its label, package, text form and logo drawable name. */
public final class ShareTarget {
    public final String label;
    public final String channel;
    public final DisplayMode mode;
    public final String logoName;

    public ShareTarget(String label, String channel, DisplayMode mode, String logoName) {
        this.label = label;
        this.channel = channel;
        this.mode = mode;
        this.logoName = logoName;
    }
}
