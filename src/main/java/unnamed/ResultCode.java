/*
 * Declared in this order, so ordinal() gives 0, 1 and 2.
 */
package unnamed;

public enum ResultCode {
	OK,
	LIMIT,
	FAILED,
}
