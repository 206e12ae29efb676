/*
 * Keeps a print layout as an ordered list of positions, each with an integer kind plus both
 * barcode and text fields; positions are appended in order through add.
 */
package ru.a402d.rawbtprinter.dto1c;

import java.util.ArrayList;

public class PrintLayout {
    final PositionList positions = new PositionList();
    static class PositionList {
        /**
         * Raw list, so elements are untyped; add is the only shown way positions enter it.
         */
        public final ArrayList entries = new ArrayList();
        public void add(PrintPosition pos) {
            this.entries.add(pos);
        }
        public static class BarcodeData {
            public String type;
            public String value;
            public BarcodeData(String type, String value) {
                this.type = type;
                this.value = value;
            }
        }

        public static class PrintPosition {
            public int kind;
            public final BarcodeData barcode;
            public final TextData textString;
            /**
             * Both parts start with empty strings rather than null and are final, so callers edit
             * their fields instead of replacing them.
             */
            public PrintPosition() {
                this.barcode = new BarcodeData("", "");
                this.textString = new TextData("");
            }
        }

        public static class TextData {
            public String text;
            public TextData(String text) {
                this.text = text;
            }
        }
    }
}
