package printer.base;

/**
 * The base of the screens' contracts (PrinterContract)
 */
public interface BaseContract {
}
