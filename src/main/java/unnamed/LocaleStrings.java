/*
 * Holds one language's spoken phrases and labels as immutable fields, in the same order as
 * LocalizedStrings, so one instance can be read field by field.
 */
package unnamed;

/** The spoken phrases of one language, in LocalizedStrings' order. */
public final class LocaleStrings {
    public final String extraStopsMessage;
    public final String payMessage;
    public final String hourlyRateMessage;
    public final String distanceMessage;
    public final String pickupMessage;
    public final String dropoffMessage;
    public final String timeMessage;
    public final String placeMessage;
    public final String durationMessage;
    public final String goodLabel;
    public final String considerLabel;
    public final String belowTargetLabel;
    public final String rateFormat;
    public final String unreadable;

    /**
     * Every argument is a String taken by position, so swapping two neighbours still compiles and
     * only shows up as the wrong phrase being spoken; keep this order matched to the field list
     * and LocalizedStrings.
     */
    public LocaleStrings(String extraStopsMessage, String payMessage, String hourlyRateMessage,
            String distanceMessage, String pickupMessage, String dropoffMessage, String timeMessage,
            String placeMessage, String durationMessage, String goodLabel, String considerLabel,
            String belowTargetLabel, String rateFormat, String unreadable) {
        this.extraStopsMessage = extraStopsMessage;
        this.payMessage = payMessage;
        this.hourlyRateMessage = hourlyRateMessage;
        this.distanceMessage = distanceMessage;
        this.pickupMessage = pickupMessage;
        this.dropoffMessage = dropoffMessage;
        this.timeMessage = timeMessage;
        this.placeMessage = placeMessage;
        this.durationMessage = durationMessage;
        this.goodLabel = goodLabel;
        this.considerLabel = considerLabel;
        this.belowTargetLabel = belowTargetLabel;
        this.rateFormat = rateFormat;
        this.unreadable = unreadable;
    }
}
