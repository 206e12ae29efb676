package app.printer.error;

/**
 * Base class for exceptions that carry a numeric error code and are not required to
 * be caught explicitly.
 */
public class CodedRuntimeException extends RuntimeException {

    private final int code;

    public CodedRuntimeException() {
        this.code = 0;
    }

    public CodedRuntimeException(int code) {
        this.code = code;
    }

    /**
     * @return The error code associated with this exception.
     */
    public int getCode() {
        return code;
    }
}
