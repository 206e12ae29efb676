/*
 * Memberless marker interface that the response classes below implement as a common type.
 */
package jalvivia.sdk.drivers.responses;

public interface IResponse { }
