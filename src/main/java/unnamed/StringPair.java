package unnamed;

/** Two strings; the second one must not be null. */
public final class StringPair {
	public final String first;
	public final String second;

	public StringPair(String first, String second) {
		// Throws NullPointerException for a null second before any field is assigned.
		second.getClass();
		this.first = first;
		this.second = second;
	}
}
