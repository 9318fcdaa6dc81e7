/*
 * Holds a country id with two raw lists named outer and inner, and provides a winding-number test
 * of whether a point lies inside a polygon given as a list of Point. Each coordinate is masked
 * with 0xffff, so it is read as an unsigned 16-bit value, and the cross product is computed in
 * long. equals, hashCode and toString all use all three fields.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class CountryAreas {
	public final String countryId;
	public final List outer;
	public final List inner;
	
	public CountryAreas(String id, List outer, List inner) {
		this.countryId = id;
		this.outer = outer;
		this.inner = inner;
	}
	
	// winding-number test of the point against the polygon's edges
	public static boolean containsPoint(Point point, List polygon) {
		if (!polygon.isEmpty()) {
			int winding = 0;
			// Starting from the last vertex makes the first pass test the closing edge from the
			// last point back to the first.
			Point prev = (Point)polygon.get(polygon.size() - 1);
			Iterator iterator = polygon.iterator();
			
			while(iterator.hasNext()) {
				Point current = (Point)iterator.next();
				// Masking turns a coordinate of -1 into 65535, so every comparison here sees
				// values from 0 to 65535.
				int prevYShifted = Strings.compare(prev.y & '\uffff', point.y & '\uffff');
				if (prevYShifted <= 0) {
					prevYShifted = Strings.compare(current.y & '\uffff', point.y & '\uffff');
					// The edge counts +1 only when the compare for prev is non-positive, the
					// compare for current is positive, and the point is on the positive side of
					// the edge.
					if (prevYShifted > 0 && crossProduct(point, prev, current) > 0L) {
						++winding;
					}
				} else {
					prevYShifted = Strings.compare(current.y & '\uffff', point.y & '\uffff');
					if (prevYShifted <= 0 && crossProduct(point, prev, current) < 0L) {
						--winding;
					}
				}
				
				prev = current;
			}
			
			// A non-zero count means inside; an empty polygon skips the loop and returns false.
			if (winding != 0) {
				return true;
			}
		}
		
		return false;
	}
	
	
	// its sign tells on which side of the edge from start to end the point lies
	public static long crossProduct(Point point, Point start, Point end) {
		// For point (1,1), start (0,0) and end (2,0), this gives (1-0)*(2-0) - (0-0)*(1-0) = 2,
		// which is positive; a point on the line through the edge gives 0.
		return ((long)(point.y & '\uffff') - (long)(start.y & '\uffff')) * ((long)(end.x & '\uffff') - (long)(start.x & '\uffff')) - ((long)(end.y & '\uffff') - (long)(start.y & '\uffff')) * ((long)(point.x & '\uffff') - (long)(start.x & '\uffff'));
	}
	
	public final boolean equals(Object other) {
		if (this != other) {
			if (other instanceof CountryAreas) {
				CountryAreas that = (CountryAreas)other;
				if (this.countryId.equals(that.countryId) && this.outer.equals(that.outer) && this.inner.equals(that.inner)) {
					return true;
				}
			}
			
			return false;
		} else {
			return true;
		}
	}
	
	public final int hashCode() {
		// This combines the three field hashes with multiplier 31, and a null countryId throws
		// NullPointerException.
		int result = this.countryId.hashCode();
		result = result * 31 + this.outer.hashCode();
		result = result * 31 + this.inner.hashCode();
		return result;
	}

	public final String toString() {
		return "CountryAreas(id=" + this.countryId + ", outer=" + this.outer + ", inner=" + this.inner + ')';
	}
}
