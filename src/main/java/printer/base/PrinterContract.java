/*
 * Declares a printer contract that adds nothing to BaseContract's members.
 */
package printer.base;

public interface PrinterContract extends BaseContract {
}
