package jalvivia.sdk.drivers;

import android.content.Context;

import jalvivia.sdk.dao.PrinterEntity;

/**
 * The Paperang driver of the "paperang" profile class (P1 protocol) and of the Paperang profile screen's queries
 */
public class PaperangDriver extends PaperangP1Driver {

    public PaperangDriver(PrinterEntity printerProfile, Context context) {
        super(printerProfile, context);
    }
}
