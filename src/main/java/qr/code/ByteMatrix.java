/*
 * Fixed-size grid of bytes addressed by (x, y), used by QrMaskPenalty to score cell patterns.
 * Cells written through the boolean setter hold 0 or 1, while the other setters accept any byte.
 * getArray exposes the backing rows directly, so writes through it change the matrix.
 */
package qr.code;

import java.lang.reflect.Array;

public final class ByteMatrix {
    public final byte[][] bytes;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        // Stored row-major: bytes[y][x]
        this.bytes = (byte[][]) Array.newInstance(byte.class, new int[]{height, width});
        this.width = width;
        this.height = height;
    }

    /**
     * Fills every cell with value; before any call, all cells are 0.
     */
    public void clear(byte value) {
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                this.bytes[y][x] = value;
            }
        }
    }

    public byte get(int x, int y) {
        return this.bytes[y][x];
    }

    /**
     * Returns the live array, not a copy, indexed [y][x].
     */
    public byte[][] getArray() {
        return this.bytes;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void set(int x, int y, int value) {
        this.bytes[y][x] = (byte) value;
    }

    @Override
    public String toString() {
        // Prints two characters per cell, " 0" for 0, " 1" for 1 and two spaces for any other
        // value, with a newline after each row.
        StringBuilder builder = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                byte value = this.bytes[y][x];
                builder.append(value != 0 ? value != 1 ? "  " : " 1" : " 0");
            }
            builder.append('\n');
        }
        return builder.toString();
    }

    public void set(int x, int y, boolean value) {
        byte cell;
        byte[] row = this.bytes[y];
        if (value) {
            cell = 1;
        } else {
            cell = 0;
        }
        row[x] = cell;
    }
}
