package unnamed;

/** Stand-in for a missing type that only BindingEntry names, with no members called. */
public final class Profile {
}
