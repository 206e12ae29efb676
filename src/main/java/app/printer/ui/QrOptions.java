package app.printer.ui;

import java.util.ArrayList;

/**
 * Static lists of the QR-code screen's options.
 */
public abstract class QrOptions {

    /**
     * Returns the module sizes in dots, after the default.
     *
     * @return List of size labels
     */
    public static ArrayList<String> getSizes() {
        ArrayList<String> sizes = new ArrayList<>();
        sizes.add("default / don't send");
        for (int n = 1; n < 17; n++) {
            sizes.add(Integer.toString(n));
        }
        return sizes;
    }

    /**
     * Returns the kinds of QR-code content, in the order of QrCodeFragment.buildQrText's presets.
     *
     * @return List of content type names
     */
    public static ArrayList<String> getTypes() {
        ArrayList<String> types = new ArrayList<>();
        types.add("Text");
        types.add("URL");
        types.add("Instagram");
        types.add("WhatsApp");
        types.add("PayPal");
        return types;
    }
}
