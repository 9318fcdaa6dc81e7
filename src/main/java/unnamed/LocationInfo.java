/*
 * Holds display text, a slider range with step, two default values, a count, a label, coordinates
 * and flags in final fields. The single constructor takes a mask argument that can replace some
 * inputs with fixed values.
 */
package unnamed;

public final class LocationInfo {

    public final double sliderMin;
    public final double sliderMax;
    public final int count;
    public final boolean enabled;
    public final boolean special;
    public final double[] coordinates;
    public final boolean cached;
    public final String label;
    public final double defaultRed;
    public final double step;
    public final double defaultGreen;
    public final boolean primary;
    public final boolean visible;
    public final String subtitle;
    public final String title;

    public final String unit;

    // Set bits of mask select the default value for the matching trailing field.
    public LocationInfo(final String title, final String subtitle, final String unit,
                        final double sliderMin, final double sliderMax,
                        final double step, final double defaultRed, final double defaultGreen,
                        final int count, final String label, final double[] coordinates,
                        final boolean primary, final boolean special, final int mask)
    {
        this.title = title;
        this.subtitle = subtitle;
        this.unit = unit;
        this.sliderMin = sliderMin;
        this.sliderMax = sliderMax;
        this.step = step;
        this.defaultRed = defaultRed;
        this.defaultGreen = defaultGreen;
        this.count = count;
        this.label = label;
        // Bit 0x400 stores null instead of the array; otherwise the array is kept as passed, not
        // copied.
        this.coordinates = (mask & 0x400) != 0 ? null : coordinates;
        // enabled, visible and cached have no arguments and are true unless bits 0x800, 0x1000 or
        // 0x2000 are set. Mask 0x2400, for instance, nulls coordinates and clears only cached.
        this.enabled = (mask & 0x800) == 0;

        this.visible = (mask & 0x1000) == 0;
        this.cached = (mask & 0x2000) == 0;
        // Bit 0x4000 forces primary to false and 0x8000 forces special to true; no bit below 0x400
        // is read.
        this.primary = (mask & 0x4000) == 0 ? primary : false;
        this.special = (mask & 0x8000) == 0 ? special : true;
    }
}
