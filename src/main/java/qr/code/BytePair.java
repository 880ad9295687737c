/*
 * Pairs a block of data bytes with its error-correction bytes, holding both arrays as passed in.
 */
package qr.code;

public final class BytePair {
    public final byte[] data;
    public final byte[] ec;

    public BytePair(byte[] data, byte[] ec) {
        this.data = data;
        this.ec = ec;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getEc() {
        return this.ec;
    }
}
