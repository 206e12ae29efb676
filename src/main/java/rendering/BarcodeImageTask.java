package rendering;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

import jalvivia.api.attributes.AttributesBarcode;

/** The barcode as an image to share, black on white; null when the symbology rejects the text */
public class BarcodeImageTask implements Callable<Bitmap> {
    private final String value;
    private final AttributesBarcode attributes;

    public BarcodeImageTask(String value, AttributesBarcode attributes) {
        this.value = value;
        this.attributes = attributes;
    }

    @Override
    public Bitmap call() {
        return new BarcodeRenderer(value, attributes, null).call().bitmap;
    }
}
