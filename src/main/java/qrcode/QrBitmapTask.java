package qrcode;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import jalvivia.api.command.CommandQRcode;

/** The QR code as an image to share, black on white; null when the text can't be encoded */
public class QrBitmapTask implements Callable<Bitmap> {
    private final CommandQRcode command;

    public QrBitmapTask(CommandQRcode command) {
        this.command = command;
    }

    @Override
    public Bitmap call() {
        return new QrGenerateTask(command.getCode(), command.getAttributesQRcode()).call().bitmap;
    }
}
