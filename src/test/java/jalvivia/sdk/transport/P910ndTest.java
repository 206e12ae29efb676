package jalvivia.sdk.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import jalvivia.sdk.dao.PrinterEntity;

@RunWith(RobolectricTestRunner.class)
public class P910ndTest {

    /** A transport to the port on 127.0.0.1, its driver keeping what is sent and what the printer answers */
    private static P910nd transport(int port, ByteArrayOutputStream sent, ByteArrayOutputStream received) {
        P910nd transport = new P910nd();
        // Host and port are both passed as strings.
        transport.setConnectParam("127.0.0.1", String.valueOf(port));
        transport.injectDriver(new Transport.CallBack() {
            // Appends each chunk in order, so the buffer equals everything written.
            @Override public void sentToDevice(byte[] data) { sent.write(data, 0, data.length); }
            @Override public void receiveFromDevice(byte[] data) { received.write(data, 0, data.length); }
            @Override public void transportMessage(String message) {}
            @Override public void transportError(String message) {}
            @Override public Context getContext() { return null; }
            @Override public PrinterEntity getPrinterProfile() { return null; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isError() { return false; }
        });
        return transport;
    }

    @Test
    public void sendsBytesToThePrinterPort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is bound to loopback only.
        ServerSocket printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        CompletableFuture<byte[]> got = CompletableFuture.supplyAsync(() -> {
            try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // transferTo reads until the transport closes its socket, so the result is
                // complete only after disconnect.
                in.transferTo(buf);
                return buf.toByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        P910nd transport = transport(printer.getLocalPort(), sent, new ByteArrayOutputStream());

        // 40000 bytes are one 32768-byte chunk plus 7232 more.
        byte[] data = new byte[40000]; // more than one 32 KB chunk
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertEquals("ok", transport.connect());
        assertEquals("ok", transport.write(data));
        // Must come before got.get, since the server reads to end of stream.
        transport.disconnect();

        assertArrayEquals(data, got.get(10, TimeUnit.SECONDS));
        assertArrayEquals(data, sent.toByteArray());
        printer.close();
    }

    @Test
    public void connectsAgainOnceThePrinterIsOn() throws Exception {
        // Reserves a free port and closes it at once, so the first connect is refused.
        ServerSocket off = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        int port = off.getLocalPort();
        off.close();
        P910nd transport = transport(port, new ByteArrayOutputStream(), new ByteArrayOutputStream());
        // Any result other than "ok" counts as the refusal.
        assertNotEquals("ok", transport.connect());

        ServerSocket printer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        CompletableFuture<byte[]> got = CompletableFuture.supplyAsync(() -> {
            try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                return in.readAllBytes();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The same transport connects again with the parameters already set.
        assertEquals("ok", transport.connect());
        assertEquals("ok", transport.write(new byte[]{27, '@'}));
        transport.disconnect();
        assertArrayEquals(new byte[]{27, '@'}, got.get(10, TimeUnit.SECONDS));
        printer.close();
    }

    @Test
    public void printerAnswersReachTheDriverAfterAReconnect() throws Exception {
        ServerSocket printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        CompletableFuture.runAsync(() -> {
            // Two connections are accepted in turn, and only the second writes 0x12, so the byte
            // must come through the reading started by the reconnect.
            try (Socket first = printer.accept(); Socket second = printer.accept()) {
                second.getOutputStream().write(0x12);
                // Keeps the second socket open until the transport closes it.
                second.getInputStream().read(); // till the transport closes
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        P910nd transport = transport(printer.getLocalPort(), new ByteArrayOutputStream(), received);
        assertEquals("ok", transport.connect());
        transport.disconnect();
        assertEquals("ok", transport.connect());
        // Waits up to 100 * 50 ms = 5 s for the transport's reader to deliver the byte.
        for (int i = 0; i < 100 && received.size() == 0; i++) Thread.sleep(50);
        transport.disconnect();
        assertArrayEquals(new byte[]{0x12}, received.toByteArray());
        printer.close();
    }
}
