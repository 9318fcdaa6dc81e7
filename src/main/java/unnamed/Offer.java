package unnamed;

import java.util.Locale;

/**
 * One ride offer as read from a driver app's card and kept in offer_log (the Test screen replays
 * the DEMO ones); TestQuestion is its other name. Money in pounds, distances in miles.
 */
public final class Offer {
    public final long id;
    // Local time it was first seen, ISO yyyy-MM-ddTHH:mm:ss
    public final String firstLocal;
    public final double fare;
    public final Double rating;
    public final int pickupMin;
    public final double pickupMi;
    public final int tripMin;
    public final double tripMi;
    public final String tripAddr;
    // Where the phone was when the offer came ({lat, lon}), or null
    public final double[] coordinates;
    public final int stops;
    public final String pickupAddr;
    public final String button;
    // The ride types on the card, e.g. "Comfort + Pet"
    public final String types;
    // A holiday or surge extra shown on the card, or null
    public final Double holiday;

    public Offer(long id, String firstLocal, double fare, Double rating, int pickupMin, double pickupMi, int tripMin,
            double tripMi, String tripAddr, double[] coordinates, int stops, String pickupAddr, String button,
            String types, Double holiday) {
        this.id = id;
        this.firstLocal = firstLocal;
        this.fare = fare;
        this.rating = rating;
        this.pickupMin = pickupMin;
        this.pickupMi = pickupMi;
        this.tripMin = tripMin;
        this.tripMi = tripMi;
        this.tripAddr = tripAddr;
        this.coordinates = coordinates;
        this.stops = stops;
        this.pickupAddr = pickupAddr;
        this.button = button;
        this.types = types;
        this.holiday = holiday;
    }

    /** A booking for later: the card names a reservation among its types or on its button. */
    public boolean isReservation() {
        String text = (types + " " + button).toLowerCase(Locale.ROOT);
        return text.contains("reserv") || text.contains("scheduled");
    }
}
