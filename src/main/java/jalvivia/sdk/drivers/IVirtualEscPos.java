package jalvivia.sdk.drivers;

public interface IVirtualEscPos {

    /**
     * Sets the code page and the width used when emulating ESC/POS data
     * @param chcp_table code page name
     * @param dots_per_line width in dots
     */
    void injectVirtual(String chcp_table, int dots_per_line);
}
