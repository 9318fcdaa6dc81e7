package unnamed;

import android.os.CountDownTimer;

import com.melnovio.crow.TestActivity;

/**
 * The game's guess card (kind 2). On the loader thread the offer is judged; then on the main thread,
 * if the card is still the one shown in the game, it gets its Match (GOOD) and ✕ (not good) answers,
 * the offer sound and a countdown that reveals the answer as a lost trip when it runs out.
 */
public final class UiTask3 implements Runnable {
    public static final long GUESS_MS = 15000L;
    public final TestActivity activity;
    public final Offer offer;
    public final int index;
    public final int kind;
    public RideVerdict verdict;

    public UiTask3(TestActivity activity, Offer offer, int index, int kind) {
        this.activity = activity;
        this.offer = offer;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TestActivity activity = this.activity;
        Offer offer = this.offer;
        if (verdict == null) {
            verdict = Strings.evaluateOffer(activity, offer.fare, offer.pickupMin, offer.pickupMi, offer.tripMin,
                    offer.tripMi, offer.rating, offer.tripAddr, offer.coordinates, offer.stops, false, offer.pickupAddr,
                    offer.button, offer.isReservation() && FareThresholds.reservationWarning(activity));
            activity.mainHandler.post(this);
            return;
        }
        // The game was left, or another card took over, while the offer was judged.
        if (!activity.gameBox.isChecked() || activity.cardIndex != index || activity.timer != null) {
            return;
        }
        SerializableFlag answered = new SerializableFlag();
        activity.panelLayer.removeAllViews();
        activity.buildCard(offer, new DeferredAction(answered, activity, offer, verdict, 0),
                new DeferredAction(answered, activity, offer, verdict, 1));
        if (activity.offerSoundBox.isChecked()) {
            OfferSoundPlayer.INSTANCE.playOfferSound(activity.getApplicationContext());
        }
        activity.timer = new GuessTimer(answered, activity, offer, verdict).start();
    }

    /** The guess countdown: the seconds left follow the question, and the end reveals with no guess. */
    static final class GuessTimer extends CountDownTimer {
        final SerializableFlag answered;
        final TestActivity activity;
        final Offer offer;
        final RideVerdict verdict;

        GuessTimer(SerializableFlag answered, TestActivity activity, Offer offer, RideVerdict verdict) {
            super(GUESS_MS, 1000L);
            this.answered = answered;
            this.activity = activity;
            this.offer = offer;
            this.verdict = verdict;
        }

        @Override
        public void onTick(long leftMs) {
            activity.caption.setText("Guess: will GigUP call this a GOOD ride?  " + (leftMs + 999L) / 1000L + " s");
        }

        @Override
        public void onFinish() {
            TestActivity.revealAnswer(answered, activity, offer, verdict, null);
        }
    }
}
