package jalvivia.sdk.utils;

import java.io.ByteArrayOutputStream;

/**
 * The bytes received so far from a printer, in the order they came
 */
public class BytesBuffer {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public synchronized void add(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    public synchronized byte[] getBuffer() {
        return buffer.toByteArray();
    }

    public synchronized void clear() {
        buffer.reset();
    }
}
