/*
 * Declares an empty abstract class with no fields or methods.
 */
package jalvivia.p910nd;

public abstract class PrintBaseOne {

}
