package app.printer.error;

/**
 * Base class for exceptions that carry a numeric error code.
 */
public class CodedException extends Exception {

    private final int code;

    public CodedException(int code) {
        this.code = code;
    }

    /**
     * @return The error code associated with this exception.
     */
    public int getCode() {
        return code;
    }
}
