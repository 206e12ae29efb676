package jalvivia.sdk.transport;

/**
 * Where a printer is connected: the protocol (1 BT, 2 LAN, 3 USB, 4 AIDL, 5 file, 6 BLE, 7 gallery,
 * 8 USB-serial) and its address. TransportFactory makes the transport from it.
 */
public interface ConnectParameters {
    int getProtocol();

    String get_mac();

    String get_host();

    int get_port();

    String get_vid();

    String get_pid();

    int get_baud();

    String getSerialComDriver();
}
