/*
 * Signals a buffer error with error code 1009 and keeps a maximum length that callers read through
 * getMaxLength.
 */
package app.printer.error;

public class BufferException extends ErrorCodeException {

    private final int maxLength;

    public BufferException(int maxLength) {
        super(1009);
        this.maxLength = maxLength;
    }

    /**
     * Without a given limit, Integer.MAX_VALUE is stored as the maximum length.
     */
    public BufferException(String message) {
        this(message, Integer.MAX_VALUE);
    }

    public BufferException(String message, int maxLength) {
        super(1009, message);
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
