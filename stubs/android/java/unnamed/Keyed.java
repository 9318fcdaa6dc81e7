package unnamed;

/** Stand-in for Play services' API options: what a client key is made with. */
public interface Keyed {
}
