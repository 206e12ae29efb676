package jalvivia.sdk.emulator;

class CommandTabStop extends BytesMultiPrinterCommand {
    /**
     * Установить позицию табуляции
     * ESC D  <n1>,<n2> ...<nk> NUL
     * <n> max 32
     * count <n> если позиция превышает ширину строки, то табуляция отменяется
     * позиция первой колонки = 0
     */
    private int length =0;

    /**
     * Counts ESC, D and the bytes consumed by apply. It is only correct after apply has run.
     */
    @Override
    public int get_length() {
        return length + 2;
    }

    @Override
    public void apply(final EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        this.setParamPos(2);
        int pre_tab_pos = 0;
        int i = 0;
        boolean end = false;
        for (i = 0; (i < 32) && (!end); i++) {
            //EPSON the first column is 0. (The marginal left is not calculated.)
            int val = 0xff & readByte(escPosEmulator);
            if (val == 0) {
                end = true;
            } else if (val <= pre_tab_pos) {
                break;
            } else {
                // Converts a column number into dots: (charRightSpace + 12 or 9 by font) × column.
                // For example, 0 spacing, font 0 and column 8 give 96.
                escPosEmulator.tabPos[i] = (escPosEmulator.charRightSpace + (escPosEmulator.font == 0 ? 12 : 9)) * val;
                pre_tab_pos = val;
            }
        }
        // After a NUL, i has already stepped past it, so i - 1 is where the NUL was read. After a
        // non-increasing value, i points at that value.
        escPosEmulator.tabPos[end ? i - 1 : i] = 0; // стоп байт таблицы - снимаем все установки после
        // For ESC D 8 16 NUL this is 3, so get_length gives 5.
        this.length = i;
        escPosEmulator.commandMessage = "ESC D ... NUL - Set TAB pos";
    }
}
