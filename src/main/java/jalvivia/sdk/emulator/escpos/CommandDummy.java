package jalvivia.sdk.emulator.escpos;

public class CommandDummy extends BytesMultiPrinterCommand {
    private String mes;
    private final int lenght;

    CommandDummy() {
        this.mes = null;
        lenght = 1;
    }

    CommandDummy(int lenght, String mes) {
        this.lenght = lenght;
        this.mes = mes;
    }

    @Override
    public void apply(EscPosEmulator emulator) {
        if (this.mes != null)
            emulator.commandMessage = this.mes;
    }

    @Override
    public int get_length() {
        return lenght;
    }
}
