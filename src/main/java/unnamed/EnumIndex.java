package unnamed;

/** The switch index of a QR size class: 1 (versions 1-9), 2 (10-26) and 3 (27-40) give 0, 1 and 2. */
public final class EnumIndex {
    public static int ordinal(int sizeClass) {
        return sizeClass - 1;
    }
}
