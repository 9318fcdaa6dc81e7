package unnamed;

/** Stand-in for Play services' sign-out callbacks. */
public interface ResultCallback {
}
