/*
 * Immutable pair of a double rate and an int count.
 */
package unnamed;

public final class RateSample {

	public final double rate;
	public final int count;

	public RateSample(
			final double rate,
			final int count
	) {
		this.rate = rate;
		this.count = count;
	}
}
