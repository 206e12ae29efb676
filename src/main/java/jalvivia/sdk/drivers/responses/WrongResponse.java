/*
 * Empty response type that carries no data, only its class identity.
 */
package jalvivia.sdk.drivers.responses;

public class WrongResponse implements IResponse { }
