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
        int portion = 10;
        byte[] bytes = {};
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
                UUID.fromString("")
        };
    }

    @Override
    public UUID[] getNotifyUuid() {
        return new UUID[]{
                UUID.fromString("")
        };
    }


    /***
     *  prepare printer to work
     */
    @Override
    public void initialize() {

        if(transport instanceof BLE) {

            int m = (printerProfile.getDots_per_line() / 8);
            ((BLE) transport).setMtu(27);
        }
        transport_write(new byte[]{});
    }

    @Override
    public void finish() {
        transport_write(new byte[]{});
    }

}
