/*
 * Stores a two-dimensional grid of byte cells in row-major form, indexed as data[y][x], so each
 * row is one byte array of width cells. The two-argument constructor builds that byte grid and
 * sets mode 0, and the other constructor wraps a given short array as mode 1. Only mode 0 is
 * rendered cell by cell in toString; mode 1 falls back to Object's default text.
 */
package unnamed;

import java.lang.reflect.Array;

public final class BitGrid {

    public final int mode;

    public final Object data;

    public final int width;

    public final int height;

    public BitGrid(int width, int height) {
        this.mode = 0;
        this.data = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{height, width});
        this.width = width;
        this.height = height;
    }

    public final byte get(int x, int y) {
        return ((byte[][]) this.data)[y][x];
    }

    public final void set(int x, int y, int value) {
        ((byte[][]) this.data)[y][x] = (byte) value;
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 0:
                StringBuilder result = new StringBuilder((this.width * 2 * this.height) + 2);
                int height = this.height;
                for (int y = 0; y < height; y++) {
                    byte[] bytes = ((byte[][]) this.data)[y];
                    int width = this.width;
                    for (int x = 0; x < width; x++) {
                        byte b = bytes[x];
                        // A cell holding 1 prints " 1", 0 prints " 0", and any other value prints
                        // two spaces, so a row of 0, 1, 5 becomes " 0 1  " followed by a newline.
                        result.append(b != 0 ? b != 1 ? "  " : " 1" : " 0");
                    }
                    result.append('\n');
                }
                return result.toString();
            default:
                return super.toString();
        }
    }

    public BitGrid(short[] shortArray, int width, int height) {
        this.mode = 1;
        this.data = shortArray;
        this.width = width;
        this.height = height;
    }
}
