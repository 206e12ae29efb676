/*
 * Response type carrying no data; only its class tells it apart from other responses.
 */
package jalvivia.sdk.drivers.paperang.responses;

public class WrongResponse implements IResponse {
}
