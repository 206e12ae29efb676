/*
 * Checks HidBridge's open-and-write path against Robolectric's shadow UsbManager. A device is
 * registered with permission granted. It has one configuration, one printer-class interface and
 * one bulk OUT endpoint. The bridge opens it by the same two ids, writes 20000 bytes, and those
 * bytes must come out unchanged and in order from the shadow connection's outgoing stream.
 */
package jalvivia.sdk.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HidBridgeTest {

    @Test
    public void writesBytesToTheUsbPrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a printer-class interface with a bulk OUT endpoint only: the shadow connection sends every bulk transfer out
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // Address 0x01 has direction bit 7 clear, so the endpoint is OUT; its maximum packet size
        // is 64.
        printerInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new Parcelable[]{printerInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5743, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        // true grants permission, so OpenDevice needs no permission request.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);

        HidBridge bridge = new HidBridge(app, 0x5743, 0x0483);
        // On failure, the bridge's own error text becomes the assertion message.
        assertTrue(bridge.getErrMess(), bridge.OpenDevice());
        byte[] data = new byte[20000]; // more than one bulk transfer
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        // bridge.connection exists only after OpenDevice succeeds.
        InputStream printer = shadowOf(bridge.connection).getOutgoingDataStream();
        // The reader runs apart from WriteData, so the write and the read can proceed at once.
        CompletableFuture<byte[]> got = CompletableFuture.supplyAsync(() -> {
            try {
                return printer.readNBytes(data.length);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(bridge.getErrMess(), bridge.WriteData(data));
        // Bounded at 10 s so a short transfer fails instead of hanging.
        assertArrayEquals(data, got.get(10, TimeUnit.SECONDS));
        bridge.CloseTheDevice();
    }
}
