package unnamed;

/** RideRules' companion; it has no members of its own. */
public final class RideRulesCompanion {
}
