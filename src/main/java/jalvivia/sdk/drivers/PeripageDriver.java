/*
 * Specializes GSv0Driver for a printer that feeds paper in ESC J dot steps and frames each job
 * with its own reset and end-of-job byte sequences instead of ESC @, using fixed BLE
 * characteristics and a 27-byte MTU.
 */
package jalvivia.sdk.drivers;

import android.content.Context;

import java.util.UUID;

import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.transport.BLE;

public class PeripageDriver extends GSv0Driver {
    public PeripageDriver(PrinterEntity printerProfile, Context ctx) {
        super(printerProfile, ctx);
    }

    @Override
    public void scrollPaper(int height) {
        // Feeds in chunks of 10 units at 24 dots each: height 25 sends 240, 240, then 120 dots,
        // and height 10 sends one 240-dot feed.
        int portion = 10;
        byte[] bytes = {ESC, 0x4A, (byte) (portion * 24)}; // ESC J: feed n dots
        while (height > portion)
        {
            transport_write(bytes);
            height -= portion;
        }
        bytes[2] = (byte) (height * 24);
        transport_write(bytes );
    }


    @Override
    public UUID[] getWriteUuid() {
        return new UUID[]{
                UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")
        };
    }

    @Override
    public UUID[] getNotifyUuid() {
        return new UUID[]{
                UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")
        };
    }


    /***
     *  prepare printer to work
     */
    @Override
    public void initialize() {

        if(transport instanceof BLE) {
            ((BLE) transport).setMtu(27);
        }
        transport_write(new byte[]{0x10, xFF, xFE, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); // reset
    }

    @Override
    public void finish() {
        transport_write(new byte[]{0x10, xFF, xFE, 0x45}); // end of the job
    }

}
