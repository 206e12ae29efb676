/*
 * Runs a printer on a local socket that answers packet queries, stores a network profile for it,
 * and opens the profile screen from the printer editor. The test then checks that the printer's
 * answers reach the screen's fields. The printer thread reads bytes, splits them into packets by
 * the length in each header and writes one reply for each known command. The screen reaches the
 * printer through the app's print service, bound by LanPrinter.bindPrintService. A second connect,
 * made through the service's AIDL stub the way another client would, must make the screen ask
 * again.
 */
package ru.a402d.rawbtprinter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.sdk.IJalviViaPrintService;
import jalvivia.sdk.dao.PrinterEntity;
import ru.a402d.rawbtprinter.activity.EditPrinterActivity;
import ru.a402d.rawbtprinter.activity.ProfilePaperangActivity;

/** The Paperang profile screen asks the printer, through the service's console, what it is */
@RunWith(RobolectricTestRunner.class)
public class PaperangProfileTest {

    /** A P1 reply: 0x02, command, index, length, data, CRC (not checked), 0x03 */
    private static byte[] reply(int command, byte[] data) {
        // Frames a reply the way the reader below parses packets: a 5-byte header with the
        // length's low byte at offset 3 and its high byte zero, then the data, then four zero
        // bytes and the 0x03 end byte. A 2-byte answer such as P1 therefore takes 12 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, (byte) command, 0, (byte) data.length, 0}, 0, 5);
        out.write(data, 0, data.length);
        out.write(new byte[]{0, 0, 0, 0, 3}, 0, 5);
        return out.toByteArray();
    }

    /** A Paperang on 127.0.0.1 that answers the model, version, serial number and battery queries */
    private static ServerSocket paperang() throws Exception {
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = socket.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
                byte[] got = new byte[0];
                byte[] chunk = new byte[4096];
                // Bytes are appended to got until a read returns end of stream or nothing; a
                // packet split across reads waits here until the rest of it arrives.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    got = Arrays.copyOf(got, got.length + n);
                    System.arraycopy(chunk, 0, got, got.length - n, n);
                    // each whole packet: its command
                    while (got.length >= 5 && got.length >= (got[3] & 0xFF) + ((got[4] & 0xFF) << 8) + 10) {
                        int command = got[1];
                        // Drops the handled packet and keeps any following bytes for the next
                        // pass.
                        got = Arrays.copyOfRange(got, (got[3] & 0xFF) + ((got[4] & 0xFF) << 8) + 10, got.length);
                        // Each known query gets its reply under the next command number; other
                        // packets are consumed without an answer.
                        if (command == 6) out.write(reply(7, "P1".getBytes()));
                        if (command == 4) out.write(reply(5, "1.2.3".getBytes()));
                        if (command == 10) out.write(reply(11, "SN-42".getBytes()));
                        // The battery answer is the single byte 85, which the screen shows as 85%.
                        if (command == 16) out.write(reply(17, new byte[]{85}));
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so a blocked accept or read cannot keep the JVM alive after the test.
        t.setDaemon(true);
        t.start();
        return socket;
    }

    @Test
    public void editorOpensTheProfileThatShowsThePrintersAnswers() throws Exception {
        try (ServerSocket socket = paperang()) {
            PrinterEntity p = new PrinterEntity();
            p.setName("paperang");
            p.setProtocol(2);
            p.setHost("127.0.0.1");
            p.setPort(socket.getLocalPort());
            p.setProfileClass("paperang");
            p.setDots_per_line(384);
            p.setDensity(203);
            // The stored profile's id is what the editor receives in its "id" extra.
            int id = PrinterSetupTest.addLanPrinter(p);
            JalviViaPrintService service = LanPrinter.bindPrintService();

            EditPrinterActivity editor = Robolectric.buildActivity(EditPrinterActivity.class, new Intent().putExtra("id", id)).setup().get();
            PrinterSetupTest.idle();
            editor.findViewById(R.id.btnProfile).performClick();
            Intent next = Shadows.shadowOf(editor).getNextStartedActivity();
            assertEquals(ProfilePaperangActivity.class.getName(), next.getComponent().getClassName());

            ProfilePaperangActivity profile = Robolectric.buildActivity(ProfilePaperangActivity.class, next).setup().get();
            // the serial number is asked last
            TextView sn = profile.findViewById(R.id.info_paperang_sn);
            // Waits through PrinterSetupTest.settle until the field is non-empty before the four
            // answers are compared.
            PrinterSetupTest.settle(() -> sn.getText().length() > 0);
            assertEquals("SN-42", sn.getText().toString());
            assertEquals("P1", ((TextView) profile.findViewById(R.id.info_paperang_model)).getText().toString());
            assertEquals("1.2.3", ((TextView) profile.findViewById(R.id.info_paperang_ver)).getText().toString());
            assertEquals("85%", ((TextView) profile.findViewById(R.id.info_paperang_bat)).getText().toString());

            // another client of the print service connects the printer while the screen shows: it is asked again
            sn.setText("");
            PrinterSetupTest.idle();
            // Binds the same service a second time and connects the stored profile by name through
            // the AIDL interface.
            IJalviViaPrintService.Stub.asInterface(service.onBind(JalviviaApiHelper.createExplicitIntent())).printerConnectByName("paperang");
            PrinterSetupTest.settle(() -> sn.getText().length() > 0);
            assertEquals("SN-42", sn.getText().toString());
        }
    }
}
