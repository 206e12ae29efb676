/*
 * Checked exception that pairs a WebSocket frame that could not be sent with the IOException
 * raised while sending it.
 */
package app.printer.error;

import java.io.IOException;

public class FrameSendException extends Exception {

    /**
     * Transient, so the frame is left out when the exception is serialized.
     */
    private final transient org.java_websocket.framing.Framedata frame;
    private final IOException ioError;

    public FrameSendException(org.java_websocket.framing.Framedata frame, IOException ioError) {
        this.frame = frame;
        this.ioError = ioError;
    }

    public org.java_websocket.framing.Framedata getFrame() {
        return frame;
    }

    public IOException getIoError() {
        return ioError;
    }
}
