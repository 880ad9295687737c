/*
 * Copies a stream in 4096-byte chunks; readAllBytes collects the copy in memory and returns it as
 * a byte array.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    public static final StreamUtils instance = new StreamUtils();

    public final byte[] readAllBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        this.copyStream(input, output);
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works afterwards.
        output.close();
        return output.toByteArray();
    }

    public final void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] byteChunk = new byte[4096];

        int numBytesRead;
        // Writes exactly the count that each read returns, so a 10000-byte input goes out as 4096,
        // 4096 and 1808 bytes. The loop stops only when read returns -1, and neither stream is
        // closed here.
        while ((numBytesRead = input.read(byteChunk)) != -1) {
            output.write(byteChunk, 0, numBytesRead);
        }
    }
}
