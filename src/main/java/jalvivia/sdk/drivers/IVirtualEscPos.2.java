package jalvivia.sdk.drivers;

public interface IVirtualEscPos {
    /***
     *  inject character code page and width for the emulated printer
     * @param code_page  code page of the emulated printer
     * @param chars_per_line width of the emulated printer
     */
    void injectVirtual(String code_page, int chars_per_line);
}
