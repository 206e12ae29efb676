/*
 * Signals bad print data with error code 1002 and a required message.
 */
package app.printer.error;

public class PrintDataException extends ErrorCodeException {

    public PrintDataException(String message) {
        super(1002, message);
    }
}
