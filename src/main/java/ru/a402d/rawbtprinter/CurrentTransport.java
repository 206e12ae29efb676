/*
 * Builds the printer transport that matches the protocol code stored in AppSettings, and fills in
 * its connection parameters from the same settings. Codes 1 to 5 map to Bluetooth, P910nd, USB,
 * AIDL and file output. Every other code, and Bluetooth with the all-zero MAC, leaves no transport
 * and ends in a "Printer not configured" exception, so callers never receive null.
 */
package ru.a402d.rawbtprinter;

import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.transport.AIDL;
import jalvivia.sdk.transport.Bt;
import jalvivia.sdk.transport.P910nd;
import jalvivia.sdk.transport.PrintToFile;
import jalvivia.sdk.transport.Transport;
import jalvivia.sdk.transport.USB;

import ru.a402d.rawbtprinter.settings.AppSettings;

public class CurrentTransport {
    public static Transport get(PosDriverInterface pdi, AppSettings settings) throws Exception {
        Transport transportConnection = null;
        int lan_delay = pdi.getPrinterProfile().get_lan_delay();
        int abs_mode = pdi.getPrinterProfile().get_abs_mode();

        switch (settings.getProtocol()) {
            case 4: // AIDL
                transportConnection = new AIDL();
                break;
            case 2: // P910nd
                P910nd transportP910nd = new P910nd();
                // The port is passed in its decimal String form, next to the host.
                transportP910nd.setConnectParam(settings.get_host(), settings.get_port() + "");
                transportConnection = transportP910nd;
                break;

            case 5: // file
                transportConnection = new PrintToFile();
                break;

            case 1: // bluetooth
                String mac = settings.get_mac();
                // An all-zero MAC skips creating the transport, so the null check below throws.
                if (!"00:00:00:00:00:00".equals(mac)) {
                    Bt transportBt = new Bt();
                    transportBt.setConnectParam(mac);
                    transportConnection = transportBt;
                }
                break;

            case 3: // USB
                USB transportUSB = new USB();
                transportUSB.setConnectParam(settings.get_vid(), settings.get_pid());
                transportConnection = transportUSB;
                break;

        }
        if (transportConnection == null) throw new Exception("Printer not configured");
        return transportConnection;

    }
}
