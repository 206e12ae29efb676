package jalvivia.p910nd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jalvivia.p910nd.connections.Connection;
import jalvivia.sdk.IJalviViaPrintService;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void rawJobFromClientSocketIsSavedAndHandedToCallback() throws Exception {
        BlockingQueue<File> received = new ArrayBlockingQueue<>(1);
        ConnectionCallback callback = new ConnectionCallback() {
            @Override public void onConnect(Connection connection, String message) {}
            @Override public void onDisconnect(Connection connection) {}
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void documentReceived(Connection connection, File doc) { received.add(doc); }
            @Override public IJalviViaPrintService getJalviviaService() { return null; }
        };
        ServerSocket serverSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Server server = new Server(callback, serverSocket);
        server.start();

        byte[] job = "\u001b@Hello from a network client\n\u001dV\u0001".getBytes("ISO-8859-1");
        try (Socket client = new Socket("127.0.0.1", serverSocket.getLocalPort())) {
            OutputStream out = client.getOutputStream();
            out.write(job);
            out.flush();
        }

        File doc = received.poll(10, TimeUnit.SECONDS);
        server.shutdown();
        assertNotNull("the server handed no document to its callback", doc);
        assertArrayEquals(job, Files.readAllBytes(doc.toPath()));
    }
}
