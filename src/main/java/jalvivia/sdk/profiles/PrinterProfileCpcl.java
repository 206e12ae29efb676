/*
 * Inherits every ZPL profile default, getter and setter without change.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileCpcl extends PrinterProfileZpl {

}
