package jalvivia.sdk.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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

    @Test
    public void sendsBytesToThePrinterPort() throws Exception {
        ServerSocket printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        CompletableFuture<byte[]> got = CompletableFuture.supplyAsync(() -> {
            try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return buf.toByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        P910nd transport = new P910nd();
        transport.setConnectParam("127.0.0.1", String.valueOf(printer.getLocalPort()));
        transport.injectDriver(new Transport.CallBack() {
            @Override public void sentToDevice(byte[] data) { sent.write(data, 0, data.length); }
            @Override public void receiveFromDevice(byte[] data) {}
            @Override public void transportMessage(String message) {}
            @Override public void transportError(String message) {}
            @Override public Context getContext() { return null; }
            @Override public PrinterEntity getPrinterProfile() { return null; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isError() { return false; }
        });

        byte[] data = new byte[40000]; // more than one 32 KB chunk
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertEquals("ok", transport.connect());
        assertEquals("ok", transport.write(data));
        transport.disconnect();

        assertArrayEquals(data, got.get(10, TimeUnit.SECONDS));
        assertArrayEquals(data, sent.toByteArray());
        printer.close();
    }
}
