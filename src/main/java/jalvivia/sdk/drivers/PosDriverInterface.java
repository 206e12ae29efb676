/*
 * Declares what a printer driver offers the print service: connecting, starting and ending a job,
 * output as raw bytes, text, images and lines, paper feed and cut, and an error and cancel state.
 * TaskForTransport is the callback object the service supplies through setJobTask.
 */
package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.api.command.CommandDrawLine;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.transport.ConnectParameters;

/**
 * A printer driver: turns texts, images and commands into the printer's language
 */
public interface PosDriverInterface {

    /** What the print service hears from a driver while it works */
    interface TaskForTransport {
        void sentToDevice(byte[] data);

        void receiveFromDevice(byte[] data);

        void deviceError(String err);

        void deviceProgress(String prg);

        boolean isCancelled();
    }

    void setJobTask(TaskForTransport jobTask);

    String connectPrinter(ConnectParameters connectParameters);

    void disconnectPrinter();

    boolean isConnected();

    void initialize();

    void finish();

    void bytes(byte[] data);

    void text(String text, AttributesString attributes);

    void text_as_image(String text, AttributesString attributes);

    void printImage(Bitmap bitmap, AttributesImage attributes);

    void drawCharLine(CommandDrawLine line);

    void scrollPaper(int lines);

    void cutPaper();

    PrinterEntity getPrinterProfile();

    Context getContext();

    /**
     * The image senders shown check isError and isCancelled between bands and stop sending once
     * either is true.
     */
    boolean isCancelled();

    boolean isError();

    String getErrorMessage();

    void setErrorMessage(String message);

    void resetError();
}
