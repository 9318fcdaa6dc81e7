/*
 * Value pair of a tag and a NetworkState, equal when both parts match.
 */
package unnamed;

/** One stored entry: a tag plus its status. */
public final class TaggedStatus {

	public final String tag;
	public final NetworkState status;

	public TaggedStatus(
			final String tag,
			final NetworkState status
	) {
		this.tag = tag;
		this.status = status;
	}

	@Override
	public boolean equals(final Object other) {
		if (this != other) {
			if (other instanceof TaggedStatus) {
				final TaggedStatus o = (TaggedStatus) other;

				// tag is compared with equals and status by identity. A null tag throws here and
				// in hashCode.
				if (tag.equals(o.tag) && status == o.status) {
					return true;
				}
			}

			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return 31 * tag.hashCode() + status.hashCode();
	}

	@Override
	public String toString() {
		return "Entry(tag=" + tag + ", status=" + status + ')';
	}
}
