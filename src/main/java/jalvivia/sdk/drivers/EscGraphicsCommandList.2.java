package jalvivia.sdk.drivers;

import java.util.ArrayList;

public class EscGraphicsCommandList extends ArrayList<String> {
    public EscGraphicsCommandList() {
        this.add("GS v 0 - default");
        this.add("ESC * 33 - (24 dot)If GSv0 does not work");
        this.add("GS * - Attention! Read the printer manual before.");
        this.add("ESC X - STAR (24 dot) fine density bit image");
        this.add("ESC X 4 - STAR Define user-defined bit image ");
        this.add("ESC k - STAR (24 dot) fine density bit image");
        this.add("ESC * 39 - Epson 180x180 dpi");
        this.add("ESC * 0 - (8 dot) matrix printers");
        this.add("ESC * 5 - (8 dot) matrix printers");
        this.add("ESC * 73 - 48 dots printers");
        this.add("");
        this.add("GSv0 Alternative ");
        this.add("GS 8 L - Epson modern ");
        this.add("GS ( L - Epson modern ");
        this.add("ESC * a - raster format ");

        this.add("");


    }
}
