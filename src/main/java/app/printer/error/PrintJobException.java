/*
 * Signals a print job failure with error code 1002, with or without a message.
 */
package app.printer.error;

public class PrintJobException extends ErrorCodeException {

    public PrintJobException() {
        super(1002);
    }

    public PrintJobException(String message) {
        super(1002, message);
    }
}
