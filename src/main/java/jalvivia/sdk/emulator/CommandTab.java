/*
 * Moves the caret to the next stop in tabPos, a zero-terminated list of dot positions.
 */
package jalvivia.sdk.emulator;

import android.util.Log;

class CommandTab extends PrinterCommand {
    /**
     * Emulate software tab.
     */
    @Override
    public void apply(final EscPosEmulator escPosEmulator) {
        int new_caret_pos = 0;
        // Skips stops at or left of the caret and halts at a zero entry. For example, stops 96,
        // 192, 0 with caret_x 100 end at index 1, giving 192.
        while (escPosEmulator.tabPos[new_caret_pos] != 0 && escPosEmulator.caret_x >= escPosEmulator.tabPos[new_caret_pos]) {
            Log.d("TABPOS",new_caret_pos+":"+escPosEmulator.tabPos[new_caret_pos]);
            new_caret_pos++;
            if (new_caret_pos > 32) break;
        }
        // A stop past print_width puts the caret beyond the line, and a zero entry leaves it
        // unchanged.
        if (escPosEmulator.tabPos[new_caret_pos] > escPosEmulator.print_width)
            escPosEmulator.caret_x = escPosEmulator.print_width + 1;
        else if (escPosEmulator.tabPos[new_caret_pos] != 0)
            escPosEmulator.caret_x = escPosEmulator.tabPos[new_caret_pos];
        escPosEmulator.commandMessage = "TAB x:" + escPosEmulator.caret_x;
    }

    @Override
    public int get_length() {
        return 1;
    }
}
