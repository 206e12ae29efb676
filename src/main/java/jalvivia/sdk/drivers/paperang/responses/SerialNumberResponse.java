/*
 * Immutable response holding a serial number string passed to the constructor and exposed through
 * getSn.
 */
package jalvivia.sdk.drivers.paperang.responses;

public class SerialNumberResponse implements IResponse {
    private final String sn;

    public SerialNumberResponse(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }
}
