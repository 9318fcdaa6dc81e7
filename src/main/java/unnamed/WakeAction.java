package unnamed;

/** Whether a focus timeout has to request audio focus first. */
public enum WakeAction {
    REQUEST,
    NONE
}
