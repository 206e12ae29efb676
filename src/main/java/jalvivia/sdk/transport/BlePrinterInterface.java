package jalvivia.sdk.transport;

import java.util.UUID;

/**
 * A driver of a BLE printer: the characteristics that BLE writes to and listens on
 */
public interface BlePrinterInterface {
    UUID[] getWriteUuid();

    UUID[] getNotifyUuid();
}
