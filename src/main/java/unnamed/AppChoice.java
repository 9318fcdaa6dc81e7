package unnamed;

/** Which sound playDefault plays: the clip picked for slot 3, or the app's own ping. */
public enum AppChoice {
    PICKED,
    GIGUP
}
