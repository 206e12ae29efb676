/*
 * Handles a variable-length UTF setting command whose length is a 16-bit count at offset 4 plus 5.
 * It only reports the request in commandMessage and changes no emulator state.
 */
package jalvivia.sdk.emulator;

class CommandUTFstar extends BytesMultiPrinterCommand {

	@Override
	public int get_length() {
		// With no emulator attached the count can't be read, so only the 4 bytes before the count
		// are claimed.
		if (escPosEmulator == null) return 4;
		this.setParamPos(4);
		return (int) read16(escPosEmulator) + 5;
	}

	@Override
	public void apply(final EscPosEmulator escPosEmulator) {
		super.apply(escPosEmulator);
		this.setParamPos(6);
		int fn = readByte(escPosEmulator)&0xff;
		if (fn == 64) {
			escPosEmulator.commandMessage = "[-]EscGs)U fn64 - Set 1byte priority or 2byte priority";
		} else if (fn == 65) {
			escPosEmulator.commandMessage = "[-]EscGs)U fn65 - Set the UTF8 CJK Unified Ideograph font";
		} else if (fn == 48) {
			// For fn 48 the next byte chooses the mode: 0 for ASCII or 1 for UTF-8.
			int arg = 0xff & readByte(escPosEmulator);
			switch (arg) {
				case 0x00:
					escPosEmulator.commandMessage = "[!]EscGs)U - ascii";
					break;
				case 0x01:
					escPosEmulator.commandMessage = "[!]EscGs)U - UTF-8";
					break;
				default:
					escPosEmulator.commandMessage = "EscGs)U fn48 - unknown arg";
					break;
			}
		} else escPosEmulator.commandMessage = "[-]EscGs)U  unknown fn";
	}

}
