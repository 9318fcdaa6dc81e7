package unnamed;

/** When the battery alarm fires: soon after it is first set (START), or at the repeat interval. */
public enum PlayMode {
    START, REPEAT
}
