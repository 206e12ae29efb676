package jalvivia.sdk.drivers.esc_commands;

/**
 * One way of sending an image to an ESC/POS printer
 */
public interface GraphCommand {

    /**
     * @param data   one byte per dot, nonzero = black
     * @param width  width in dots
     * @param height height in dots
     */
    void graphics(byte[] data, int width, int height);
}
