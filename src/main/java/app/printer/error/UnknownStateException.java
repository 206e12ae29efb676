/*
 * Unchecked exception with no message, code or fields of its own.
 */
package app.printer.error;

public class UnknownStateException extends RuntimeException {
}
