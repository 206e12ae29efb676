/*
 * Records a Bixolon graphics command as unsupported without decoding its data.
 */
package jalvivia.sdk.emulator.escpos;

class BixolonGraphics extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        // The length covers all unread input, e.g. pointer 10 of 50 gives 40.
        set_length(escPosEmulator.input_length - escPosEmulator.input_pointer);
        escPosEmulator.commandMessage = "!!!! NOt SUPPORT !!!!!! I don't know how decode bixolon compression print";
    }

}
