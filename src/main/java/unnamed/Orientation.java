/*
 * Two-valued orientation choice with no state beyond the constant.
 */
package unnamed;

public enum Orientation {
    VERTICAL,
    SIDEWAYS;

    Orientation() {
    }
}
