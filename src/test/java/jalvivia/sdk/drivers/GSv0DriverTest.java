/*
 * Checks how the GS v 0 driver splits a raster image into bands and how it paces them. A stub
 * transport records every write. When a 3-byte write arrives, the stub can answer through
 * driver.receiveFromDevice, so the test can tell whether the driver waits for a reply or falls
 * back to the profile's delay. The BLE case uses a BLE subclass that captures the MTU the driver
 * sets during initialize, and checks that each band fits within it.
 */
package jalvivia.sdk.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.transport.BLE;
import jalvivia.sdk.transport.Transport;

/** GS v 0 bands: their heights, the GS r 1 status wait, and one-row bands within the BLE MTU */
@RunWith(RobolectricTestRunner.class)
public class GSv0DriverTest {

    /**
     * Builds a cat_printer profile 384 dots wide, which is 48 bytes a row; each test picks the abs
     * mode and the delay in ms.
     */
    private static PrinterEntity row(int absMode, int lanDelay) {
        PrinterEntity printer = new PrinterEntity();
        printer.setProfileClass("cat_printer");
        printer.setDots_per_line(384);
        printer.setAbs_mode(absMode);
        printer.setLan_delayMS(lanDelay);
        return printer;
    }

    /** Prints an image of the given rows; how long it took, in ms */
    private static long print(GSv0Driver driver, int rows) throws Exception {
        long start = System.currentTimeMillis();
        // Runs graphics on a fresh executor thread and blocks on get(), so the elapsed time covers
        // the whole print, waits included; get() also rethrows a failure from the driver thread.
        Executors.newSingleThreadExecutor().submit(() -> { driver.graphics(new byte[384 * rows], 384, rows); return null; }).get();
        return System.currentTimeMillis() - start;
    }

    @Test
    public void eachBandWaitsForTheStatusReplyOrTheDelay() throws Exception {
        List<byte[]> sent = new ArrayList<>();
        boolean[] answer = {true};
        // The cast proves the factory picks GSv0Driver for this profile. Unanswered, three bands
        // at 3000 ms each would take 9 s, so staying under 2500 ms shows that the replies end the
        // waits.
        GSv0Driver driver = (GSv0Driver) PrinterDriverFactory.getByProfile(row(1, 3000), RuntimeEnvironment.getApplication());
        driver.setTransport(new Transport() {
            public String connect() { return "ok"; }
            public void disconnect() { }
            public void injectDriver(CallBack driver) { }
            public boolean isConnected() { return true; }
            public String write(byte[] data) {
                sent.add(data);
                // Only 3-byte writes (GS r 1) get a reply; a band write is much longer, e.g. 8 +
                // 48 * 48 = 2312 bytes.
                if (answer[0] && data.length == 3) driver.receiveFromDevice(new byte[]{0});
                return "ok";
            }
        });
        // 100 rows: bands of 48, 48 and 4 rows, each followed by GS r 1; the replies end the waits at once
        assertTrue(print(driver, 100) < 2500);
        // One band write and one status write for each of the three bands.
        assertEquals(6, sent.size());
        int[] heights = {48, 48, 4};
        for (int b = 0; b < 3; b++) {
            // An 8-byte header plus 48 bytes a row, so the 4-row band is 8 + 192 = 200 bytes;
            // header byte 6 holds the band's row count.
            assertEquals(8 + 48 * heights[b], sent.get(2 * b).length);
            assertEquals(heights[b], sent.get(2 * b)[6]);
            assertEquals('r', sent.get(2 * b + 1)[1]);
        }
        // a printer that does not answer: each band waits the delay
        answer[0] = false;
        // 50 rows make bands of 48 and 2 rows, so two unanswered 300 ms waits give at least 600
        // ms.
        driver.getPrinterProfile().setLan_delayMS(300);
        assertTrue(print(driver, 50) >= 600);
    }

    @Test
    public void overBleEachBandIsOneRowWithinTheMtu() throws Exception {
        List<byte[]> sent = new ArrayList<>();
        int[] mtu = {0};
        PrinterEntity printer = row(0, 500);
        GSv0Driver driver = new GSv0Driver(printer, RuntimeEnvironment.getApplication());
        // Only setMtu and write are overridden; setMtu records the value the driver asks for.
        driver.setTransport(new BLE() {
            public void setMtu(int m) { mtu[0] = m; }
            public String write(byte[] data) { sent.add(data); return "ok"; }
        });
        driver.initialize();
        // One 48-byte row plus 11 gives 59.
        assertEquals(48 + 11, mtu[0]);
        // The profile was set to 500 ms; initialize over BLE lowers it to 25.
        assertEquals("the delay is cut for BLE", 25, printer.get_lan_delay());
        print(driver, 3);
        // Three rows give three writes, one row each, with no status write recorded.
        assertEquals(3, sent.size());
        for (byte[] band : sent) {
            assertEquals(8 + 48, band.length);
            // A BLE write carries at most MTU - 3 bytes: 59 - 3 = 56, exactly the 8-byte header
            // plus one 48-byte row.
            assertTrue(band.length <= mtu[0] - 3);
        }
    }
}
