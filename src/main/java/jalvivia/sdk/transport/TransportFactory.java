/*
 * Chooses and configures a transport from connection parameters by protocol number. The returned
 * transport has no driver yet, so the caller must inject one before connecting.
 */
package jalvivia.sdk.transport;

public class TransportFactory {

    public static Transport get(ConnectParameters parameters) throws Exception {
        Transport result = null;
        switch (parameters.getProtocol()){
            case 1:
                String mac = parameters.get_mac();
                // An all-zero MAC leaves result null, which ends in the not-configured exception
                // below.
                if(!"00:00:00:00:00:00".equals(mac)) {
                    Bt bt = new Bt();
                    bt.setConnectParam(mac);
                    result = bt;
                }
                break;
            case 2:
                P910nd p910nd = new P910nd();
                // The port is passed as a string built by concatenation, so 9100 becomes "9100".
                p910nd.setConnectParam(parameters.get_host(), "" + parameters.get_port());
                result = p910nd;
                break;
            case 3:
                USB usb = new USB();
                usb.setConnectParam(parameters.get_vid(), parameters.get_pid());
                result = usb;
                break;
            case 4:
                result = new AIDL();
                break;
            case 5:
                result = new PrintToFile();
                break;
            case 6:
                mac = parameters.get_mac();
                if(!"00:00:00:00:00:00".equals(mac)) {
                    BLE ble = new BLE();
                    ble.setConnectParam(mac);
                    result = ble;
                }
                break;
            case 7 :
                result = new PrintToGallery();
                break;
            case 8 :
                SerialCom serialCom = new SerialCom();
                serialCom.setConnectParam(parameters.get_vid(), parameters.get_pid(), parameters.get_baud(), parameters.getSerialComDriver());
                result = serialCom;
            break;
        }

        // Reached with null for a protocol outside 1 to 8 or for a rejected MAC; exceptions from
        // setConnectParam, such as a USB id that is not a decimal number, also reach the caller.
        if(result==null) throw new Exception("Printer not configured");

        return result;
    }
}
