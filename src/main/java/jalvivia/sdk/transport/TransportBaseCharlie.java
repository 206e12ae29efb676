/*
 * Declares an empty abstract class with no fields or methods.
 */
package jalvivia.sdk.transport;

public abstract class TransportBaseCharlie {}
