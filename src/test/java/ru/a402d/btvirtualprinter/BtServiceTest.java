/*
 * Robolectric tests of BtService, which listens for a Bluetooth client and relays bytes between
 * that client and the printer whose address is saved in the printer settings. The first test
 * toggles the service from ConfigActivity's switch and checks that the server socket is closed
 * once the service is stopped. The second connects a shadow client, feeds bytes both ways, then
 * closes the client's side to see the relay end and the notification return to the shared text.
 */
package ru.a402d.btvirtualprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import ru.a402d.rawbtprinter.R;

/** The Bluetooth virtual printer on Robolectric's Bluetooth shadows */
@RunWith(RobolectricTestRunner.class)
public class BtServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSwitchStartsAndStopsTheServer() throws Exception {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        activity.findViewById(R.id.serviceRun).performClick();
        ShadowLooper.idleMainLooper();
        // The switch stores the enabled state, read back here through a fresh BtServiceState.
        assertTrue(new BtServiceState().isEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BtService.class.getName(), started.getComponent().getClassName());
        BtService service = Robolectric.buildService(BtService.class, started).create().startCommand(0, 1).get();
        // Kept in a local so it can still be checked after onDestroy.
        BluetoothServerSocket listening = service.serverSocket;
        assertNotNull("not listening", listening);

        activity.findViewById(R.id.serviceRun).performClick();
        ShadowLooper.idleMainLooper();
        // A second click stops the service; onDestroy is then called by hand on the service built
        // above.
        assertEquals(BtService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();
        // accept on a closed server socket throws, which shows onDestroy closed it.
        assertThrows(IOException.class, () -> listening.accept(10));
    }

    @Test
    public void aClientsBytesAreRelayedToThePrinterAndItsAnswersBack() throws Exception {
        String printerMac = "01:02:03:04:05:06";
        // The printer to relay to is read from this setting; commit writes it before the service
        // starts.
        app.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit().putString("TRANSPORT_CONNECTING_MAC", printerMac).commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Turned on before the service is created, so it can listen.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BtService service = Robolectric.buildService(BtService.class).create().startCommand(0, 1).get();

        // Simulates a remote device connecting to the service's listening socket and returns the
        // client's end.
        BluetoothSocket client = shadowOf(service.serverSocket).deviceConnected(adapter.getRemoteDevice("0A:0B:0C:0D:0E:0F"));
        // the shadow device hands every caller the same socket: the printer's end of it
        BluetoothSocket printer = adapter.getRemoteDevice(printerMac).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // ESC @ followed by text; the printer side must receive exactly these bytes, in order.
        byte[] job = "\u001b@Hello over Bluetooth\n".getBytes();
        shadowOf(client).getInputStreamFeeder().write(job);
        assertArrayEquals(job, shadowOf(printer).getOutputStreamSink().readNBytes(job.length));

        // A single byte from the printer must come out, unchanged, at the client.
        shadowOf(printer).getInputStreamFeeder().write(0x12);
        InputStream toClient = shadowOf(client).getOutputStreamSink();
        assertEquals(0x12, toClient.read());

        // the client goes away: the printer's next answer ends the relay, and the share shows it is free
        toClient.close();
        // Writing this byte to the closed client fails and ends the relay. The loop then polls the
        // foreground notification's text for up to 400 × 25 ms.
        shadowOf(printer).getInputStreamFeeder().write(0x12);
        String shown = "";
        for (int i = 0; i < 400 && !shown.equals(app.getString(R.string.bt_share)); i++) {
            Thread.sleep(25);
            shown = String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        assertEquals(app.getString(R.string.bt_share), shown);
        service.onDestroy();
    }
}
