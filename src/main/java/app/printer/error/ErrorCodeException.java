package app.printer.error;

/**
 * Base class for exceptions that carry a numeric error code.
 */
public class ErrorCodeException extends Exception {

    private final int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ErrorCodeException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    /**
     * @return The error code associated with this exception.
     */
    public int getCode() {
        return code;
    }
}
