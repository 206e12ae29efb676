package ru.a402d.prnviewer;

/**
 * How raw ESC/POS data is emulated by default: a 384-dot (58 mm) printer with code page 437
 */
public class Settings implements jalvivia.sdk.emulator.Settings {

    @Override
    public int getWidth() {
        return 384;
    }

    @Override
    public String getEncode() {
        return "cp437";
    }
}
