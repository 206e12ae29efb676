package app.printer.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static lists and maps of printer options and their names.
 */
public abstract class PrinterOptions {

    /**
     * Mapping of label positions to their numeric code.
     */
    public static final Map<String, Integer> labelPositions = new HashMap<>();

    /**
     * Mapping of barcode types to their numeric code.
     */
    public static final Map<String, Integer> barcodeTypes = new HashMap<>();

    static {
        // Initialise label position mappings.
        labelPositions.put("none", 0);
        // Codes match the order of getLabelPositionNames. Keep both in step when adding a
        // position.
        labelPositions.put("above", 1);
        labelPositions.put("below", 2);
        labelPositions.put("both", 3);

        // Initialise barcode type mappings.
        barcodeTypes.put("upc_a", 0);
        // Codes 0 to 8 match positions in getBarcodeTypeNames. Codes 9 to 13 have no entry in that
        // list, so they are reached only by name lookup.
        barcodeTypes.put("upc_e", 1);
        barcodeTypes.put("ean13", 2);
        barcodeTypes.put("ean8", 3);
        barcodeTypes.put("code39", 4);
        barcodeTypes.put("itf", 5);
        barcodeTypes.put("codabar", 6);
        barcodeTypes.put("code93", 7);
        barcodeTypes.put("code128", 8);
        barcodeTypes.put("gs1_128", 9);
        barcodeTypes.put("databar_omni", 10);
        barcodeTypes.put("databar_trunc", 11);
        barcodeTypes.put("databar_limit", 12);
        barcodeTypes.put("databar_expand", 13);
    }

    /**
     * Returns a list of supported font names.
     *
     * @return List of font names
     */
    public static ArrayList<String> getFontNames() {
        // Every getter builds a new list per call, so a caller may change its list without
        // affecting others.
        ArrayList<String> fontNames = new ArrayList<>();
        fontNames.add("Font A");
        fontNames.add("Font B");
        return fontNames;
    }

    /**
     * Returns a list of barcode heights in dots as text labels.
     *
     * @return List of barcode height labels
     */
    public static ArrayList<String> getBarcodeHeightOptions() {
        ArrayList<String> heights = new ArrayList<>();
        // Index 0 means no height is sent. Index n stands for 12 * n dots: index 3 is "36", up to
        // index 21, which is "252".
        heights.add("default / don't send");
        heights.add("12");
        heights.add("24");
        heights.add("36");
        heights.add("48");
        heights.add("60");
        heights.add("72");
        heights.add("84");
        heights.add("96");
        heights.add("108");
        heights.add("120");
        heights.add("132");
        heights.add("144");
        heights.add("156");
        heights.add("168");
        heights.add("180");
        heights.add("192");
        heights.add("204");
        heights.add("216");
        heights.add("228");
        heights.add("240");
        heights.add("252");
        return heights;
    }

    /**
     * Returns a list of position names for barcode labels.
     *
     * @return List of label position names
     */
    public static ArrayList<String> getLabelPositionNames() {
        ArrayList<String> positions = new ArrayList<>();
        positions.add("none");
        positions.add("above");
        positions.add("below");
        positions.add("both");
        return positions;
    }

    /**
     * Returns a list of barcode type names.
     *
     * @return List of barcode type names
     */
    public static ArrayList<String> getBarcodeTypeNames() {
        ArrayList<String> types = new ArrayList<>();
        types.add("upc_a");
        types.add("upc_e");
        types.add("ean13");
        types.add("ean8");
        types.add("code39");
        types.add("itf");
        types.add("codabar");
        types.add("code93");
        types.add("code128");
        return types;
    }

    /**
     * Returns a list of barcode module widths as text labels.
     *
     * @return List of barcode width labels
     */
    public static ArrayList<String> getBarcodeWidthOptions() {
        ArrayList<String> widths = new ArrayList<>();
        widths.add("default / don't send");
        // Index n holds width n for 1 to 12, and index 0 means no width is sent.
        for (int n = 1; n < 13; n++) {
            widths.add(Integer.toString(n));
        }
        return widths;
    }
}
