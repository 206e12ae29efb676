/*
 * Immutable response carrying a single int status, fixed at construction and read back through
 * getStatus.
 */
package jalvivia.sdk.drivers.paperang.responses;

public class StatusResponse implements IResponse {
    public int getStatus() {
        return status;
    }

    private final int status;

    public StatusResponse(int status) {
        this.status = status;
    }
}
