/*
 * Runs the classic-Bluetooth transport against Robolectric's shadow Bluetooth stack. After
 * connecting to a fixed MAC, a 3000-byte write is read back from the shadow socket's output sink
 * on another thread. It must also match what the transport reported through sentToDevice. A byte
 * pushed into the socket's input feeder must then reach receiveFromDevice. The stub driver only
 * records these two streams and returns null or false for everything else.
 */
package jalvivia.sdk.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jalvivia.sdk.dao.PrinterEntity;

@RunWith(RobolectricTestRunner.class)
public class BtTest {

    @Test
    public void sendsBytesToTheBluetoothPrinterAndReadsItsAnswer() throws Exception {
        String mac = "00:11:22:33:44:55";
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        Bt transport = new Bt();
        // The MAC must be set before connect, which looks the device up by it.
        transport.setConnectParam(mac);
        transport.injectDriver(new Transport.CallBack() {
            // Chunks are appended in order, so the total must equal the data written.
            @Override public void sentToDevice(byte[] data) { sent.write(data, 0, data.length); }
            // Each delivery is queued so the test thread can wait for it.
            @Override public void receiveFromDevice(byte[] data) { received.add(data); }
            @Override public void transportMessage(String message) {}
            @Override public void transportError(String message) {}
            @Override public Context getContext() { return null; }
            @Override public PrinterEntity getPrinterProfile() { return null; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isError() { return false; }
        });
        assertEquals("ok", transport.connect());

        // the shadow device hands every caller the same socket: the printer's end of it
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        byte[] data = new byte[3000]; // more than one chunk
        // Values cycle through 0..255, so a dropped, repeated or reordered chunk changes the
        // comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        InputStream printer = shadowOf(socket).getOutputStreamSink();
        // readNBytes blocks until 3000 bytes arrive or the stream ends, so it runs apart from the
        // write.
        CompletableFuture<byte[]> got = CompletableFuture.supplyAsync(() -> {
            try {
                return printer.readNBytes(data.length);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("ok", transport.write(data));
        // Bounded at 10 s so a short write fails instead of hanging.
        assertArrayEquals(data, got.get(10, TimeUnit.SECONDS));
        assertArrayEquals(data, sent.toByteArray());

        shadowOf(socket).getInputStreamFeeder().write(new byte[]{0x12});
        // The answer is read on the transport's own thread; poll returns null after 5 s, which
        // fails the comparison.
        assertArrayEquals(new byte[]{0x12}, received.poll(5, TimeUnit.SECONDS));
        transport.disconnect();
    }
}
