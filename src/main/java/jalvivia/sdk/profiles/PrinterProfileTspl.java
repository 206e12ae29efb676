/*
 * Empty subclass that takes all settings and behaviour from PrinterProfileZpl unchanged.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileTspl extends PrinterProfileZpl {

}
