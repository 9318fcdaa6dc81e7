package unnamed;

import java.util.Arrays;
import java.util.List;

/** What the buy dialog offers: the fair-usage tabs and the day packages with their prices. */
public final class MarketingContent {
    /** Tab labels (key and value); MainActivity.bindFareTable holds each tab's text. */
    public static final List<KeyValuePair> fareTabs = Arrays.asList(
            new KeyValuePair("\uD83D\uDE97", "Driving days"),
            new KeyValuePair("\uD83D\uDCF1", "One phone"),
            new KeyValuePair("\uD83C\uDF81", "Referrals"));
    /** The packages, best value first: the price (label) and the days it buys (count). */
    public static final List<LabeledCount> dayPackages = Arrays.asList(
            new LabeledCount("\u00A379", 365),
            new LabeledCount("\u00A325", 90),
            new LabeledCount("\u00A39", 30));

    private MarketingContent() {
    }
}
