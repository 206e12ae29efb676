package app.printer.error;

import java.io.IOException;

public class FrameSendException extends Exception {

    private final transient org.java_websocket.c_2 frame;
    private final IOException ioError;

    public FrameSendException(org.java_websocket.c_2 frame, IOException ioError) {
        this.frame = frame;
        this.ioError = ioError;
    }

    public org.java_websocket.c_2 getFrame() {
        return frame;
    }

    public IOException getIoError() {
        return ioError;
    }
}
