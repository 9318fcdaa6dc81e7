package unnamed;

/**
 * The unit postcode table, packed by BackgroundTask kind 1. Per outward code (sorted codes):
 * its centre in 1e-6 degrees, its unit count and the index of its first unit. Per unit: sector
 * digit * 400 + first letter * 20 + second letter (letters indexed in UNIT_LETTERS), and its
 * latitude and longitude offsets from the centre in 1e-4 degrees.
 */
public final class PostcodeLookup {
    public static final String UNIT_LETTERS = "ABDEFGHJLNPQRSTUWXYZ";
    public static final RegexPattern whitespacePattern = new RegexPattern("\\s+");
    /** Outward code, sector digit, then up to two unit letters; the space may be left out only before a whole inward code. */
    public static final RegexPattern postcodeWithSpacePattern = new RegexPattern("([A-Z]{1,2}\\d[A-Z\\d]?)(?: |(?=\\d[A-Z]{2}$))(\\d)([A-Z]{0,2})");
    /** A whole or partly typed outward code. */
    public static final RegexPattern postcodeOnlyPattern = new RegexPattern("[A-Z]{1,2}\\d[A-Z\\d]?");

    public final String[] codes;
    public final int[] latitudes;
    public final int[] longitudes;
    public final int[] areaIds;
    public final int[] outcodeIds;
    public final short[] districtIds;
    public final short[] sectorIds;
    public final short[] unitIds;

    public PostcodeLookup(String[] codes, int[] latitudes, int[] longitudes, int[] areaIds, int[] outcodeIds,
                          short[] districtIds, short[] sectorIds, short[] unitIds) {
        this.codes = codes;
        this.latitudes = latitudes;
        this.longitudes = longitudes;
        this.areaIds = areaIds;
        this.outcodeIds = outcodeIds;
        this.districtIds = districtIds;
        this.sectorIds = sectorIds;
        this.unitIds = unitIds;
    }
}
