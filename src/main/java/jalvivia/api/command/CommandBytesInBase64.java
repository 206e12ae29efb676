package jalvivia.api.command;

/** Raw printer data (ESC/POS ...) in base64, sent as it is */
public class CommandBytesInBase64 extends JalviviaCommand {
    public static final String NAME = "bytes_base64";

    private String base64;

    public CommandBytesInBase64() {
        super(NAME);
    }

    public CommandBytesInBase64(String base64) {
        super(NAME);
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
