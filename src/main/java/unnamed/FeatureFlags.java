package unnamed;

/**
 * The results panel settings (pn_* in crow_settings, read by SettingsStore.loadPnSettings);
 * PanelSettings and PnSettings are its other names. mode is the card layout (0 vertical, 1
 * horizontal), soundMode the pn_mode choice (0 Sound and Visual, 1 Sound only, 2 Visual only,
 * 3 All off, 4 Speak and Visual).
 */
public final class FeatureFlags {
    public final int soundMode;
    public final boolean enabled;
    public final boolean sound;
    public final int mode;
    public final float horizontalBias;
    public final float verticalBias;
    public final int alpha;
    public final float textScale;
    public final float strokeScale;
    public final boolean showCompass;
    public final boolean showRating;
    public final boolean showDistance;
    public final boolean showPerMile;
    public final boolean showPerHour;
    public final boolean showMinutes;
    public final boolean showPrice;
    public final boolean alertTone;
    public final boolean speakEnabled;
    public final boolean showPickup;
    public final boolean compassEnabled;

    public FeatureFlags(int soundMode, boolean enabled, boolean sound, int mode, float horizontalBias, float verticalBias,
            int alpha, int font, int border, boolean showCompass, boolean showRating, boolean showDistance,
            boolean showPerMile, boolean showPerHour, boolean showMinutes, boolean showPrice, boolean alertTone,
            boolean speakEnabled, boolean showPickup, boolean compassEnabled) {
        this.soundMode = soundMode;
        this.enabled = enabled;
        this.sound = sound;
        this.mode = mode;
        this.horizontalBias = horizontalBias;
        this.verticalBias = verticalBias;
        this.alpha = alpha;
        this.textScale = font;
        this.strokeScale = border;
        this.showCompass = showCompass;
        this.showRating = showRating;
        this.showDistance = showDistance;
        this.showPerMile = showPerMile;
        this.showPerHour = showPerHour;
        this.showMinutes = showMinutes;
        this.showPrice = showPrice;
        this.alertTone = alertTone;
        this.speakEnabled = speakEnabled;
        this.showPickup = showPickup;
        this.compassEnabled = compassEnabled;
    }

    /** The same settings placed at another position (fractions of the free room). */
    public FeatureFlags withPosition(float fx, float fy) {
        return new FeatureFlags(soundMode, enabled, sound, mode, fx, fy, alpha, (int) textScale, (int) strokeScale,
                showCompass, showRating, showDistance, showPerMile, showPerHour, showMinutes, showPrice, alertTone,
                speakEnabled, showPickup, compassEnabled);
    }
}
