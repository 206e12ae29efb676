package jalvivia.sdk.emulator;

class BixolonGraphics extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);

        // Compressed data is not decoded; the rest of the input is skipped
        set_length(emulator.input_length - emulator.input_pointer);

        emulator.commandMessage = "!!!! NOt SUPPORT !!!!!! I don't know how decode bixolon compression print";

    }

}
