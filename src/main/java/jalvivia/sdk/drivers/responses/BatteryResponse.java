/*
 * Immutable driver response holding a single int, read back through getPercent.
 */
package jalvivia.sdk.drivers.responses;

public class BatteryResponse implements IResponse {
    private final int percent;

    public BatteryResponse(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
