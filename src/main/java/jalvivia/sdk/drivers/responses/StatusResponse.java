/*
 * Immutable driver response holding one int, read back through getStatus.
 */
package jalvivia.sdk.drivers.responses;

public class StatusResponse implements IResponse {
    private final int status;

    public StatusResponse(int status) {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }
}
