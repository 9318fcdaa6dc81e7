package unnamed;

/**
 * The judged offer: its figures, the verdict and one colour key per check (0 red = failed,
 * 1 amber, 2 green; null = not checked). The results card (CardViews) and the spoken verdict
 * (TtsManager.buildSpokenText) read it; also named ConfigHolder and OfferReading by callers.
 */
public final class RideVerdict {
    // 2 good, 1 consider, anything else below target; null when there is nothing to announce
    public Integer verdict;
    // Number of checks worth saying aloud
    public int speechCount;
    // The card could not be read; the spoken text then starts with the unreadable notice
    public boolean unreadable;
    // Where the drop-off lies off the way to the destination, and whether it ends nearer to it
    public CompassState bearing;
    public Boolean closer;
    public double price;
    public Integer priceKey;
    public Integer colorKey;
    public Double perHour;
    public Integer perHourKey;
    public Double perMile;
    public Integer perMileKey;
    public int pickupMinutes;
    public Integer pickupKey;
    // Trip minutes, and the second number of the MINUTES row
    public Integer minutes;
    public int secondValue;
    // Split check (pickup against trip) and total-time check
    public Integer minutesKeyA;
    public Integer minutesKeyB;
    // Trip miles
    public double distance;
    public Integer distanceKey;
    public Double rating;
    public Integer ratingKey;
    public int stops;
    public Integer stopsKey;
    public boolean reserve;
    public boolean animated;
}
