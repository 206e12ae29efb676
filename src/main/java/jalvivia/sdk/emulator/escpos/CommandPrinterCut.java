package jalvivia.sdk.emulator.escpos;

/**
 * A paper cut (GS V). The cutter stands 100 dots above the print head: the preview draws each cut
 * 100 dots above the paper position saved in cut_pos. Functions B and C first feed the paper to the
 * cutter plus n dots; function D also cuts there, then feeds back to the print start.
 */
class CommandPrinterCut extends PrinterCommand {

    static final int CUTTER_DISTANCE = 100;

    private final int length;
    private final boolean full;
    private final int function;
    private final int n;

    CommandPrinterCut(int length, boolean full, int function, int n) {
        this.length = length;
        this.full = full;
        this.function = function;
        this.n = n;
    }

    @Override
    public void apply(EscPosEmulator emulator) {
        if (emulator.caret_x > 0)
            emulator.lineDrawBuffer.flush_img();
        int feed = function == 1 ? 0 : CUTTER_DISTANCE + n;
        if (function == 2 || function == 3) {
            emulator.lineDrawBuffer.height = feed;
            emulator.lineDrawBuffer.flush_img();
            feed = 0;
        }
        emulator.cut_pos.add(emulator.output_height + feed);
        emulator.commandMessage = "GS V - " + (full ? "full" : "partial") + " cut, function " + (char) ('A' + function - 1) + (function > 1 ? " n:" + n : "");
    }

    @Override
    public int get_length() {
        return length;
    }
}
