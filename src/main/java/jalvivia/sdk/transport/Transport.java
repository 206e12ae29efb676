/*
 * Defines the contract that each printer transport implements, plus the callback through which a
 * transport reaches the driver for context, printer profile and job state, and reports sent data
 * and messages.
 */
package jalvivia.sdk.transport;

import android.content.Context;

import jalvivia.sdk.dao.PrinterEntity;

public interface Transport {
    String connect();

    void disconnect();

    void injectDriver(Transport.CallBack driver);

    boolean isConnected();

    String write(byte[] data);

    interface CallBack {
        void sentToDevice(byte[] data);
        void receiveFromDevice(byte[] data);
        void transportMessage(String message);
        void transportError(String message);
        Context getContext();
        PrinterEntity getPrinterProfile();
        boolean isCancelled();
        boolean isError();
    }

}
