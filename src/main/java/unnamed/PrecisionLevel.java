package unnamed;

/** How closely a postcode lookup placed its point; PostcodeLocator reads the ordinal. */
public enum PrecisionLevel {
    UNIT, SECTOR, DISTRICT
}
