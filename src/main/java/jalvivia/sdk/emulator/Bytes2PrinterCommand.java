/*
 * Base for printer commands that always occupy exactly two bytes.
 */
package jalvivia.sdk.emulator;

abstract class Bytes2PrinterCommand extends PrinterCommand {
    @Override
    public int get_length() { return 2; }
}
