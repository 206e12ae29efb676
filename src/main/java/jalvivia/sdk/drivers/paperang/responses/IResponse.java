/*
 * Marker interface with no methods; the response value classes implement it.
 */
package jalvivia.sdk.drivers.paperang.responses;

public interface IResponse {}
