package unnamed;

/** A point of the country-border raster: x and y are unsigned 16-bit coordinates. */
public final class Point {
    public final short x;
    public final short y;

    public Point(short x, short y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Point && ((Point) other).x == x && ((Point) other).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }
}
