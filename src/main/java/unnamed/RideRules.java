package unnamed;

/** The holder of the offer rules (Strings.evaluateOffer); the Test screen reads Companion only to load it. */
public final class RideRules {
    public static final RideRulesCompanion Companion = new RideRulesCompanion();

    private RideRules() {
    }
}
