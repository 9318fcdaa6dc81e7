package unnamed;

/** The base of the number parsers. */
public abstract class NumericBase {
}
