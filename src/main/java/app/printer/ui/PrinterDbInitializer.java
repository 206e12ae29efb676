package app.printer.ui;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import app.settings.PrinterSettings;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.dao.PrintersModel;

import ru.a402d.rawbtprinter.AppDatabase;
import ru.a402d.rawbtprinter.RawPrinterApp;

/**
 * Seeds the printer database with several default printers and settings.
 * <p>
 * It ensures that the virtual/emulator printer and the "save into gallery"
 * printer are present in the database.  It also converts the current printer
 * settings into a {@link PrinterEntity} and inserts it into the database if
 * necessary.
 */
public abstract class PrinterDbInitializer {

    /**
     * Attempts to seed the printer database with default entries.  Exceptions
     * are caught and printed to prevent crashes during initialization.
     */
    public static void seedDefaultPrinters() {
        try {
            AppDatabase db = RawPrinterApp.getDatabase();
            PrintersModel printers = db.printersModel();
            if (printers == null) {
                return;
            }

            PrinterEntity item;
            boolean isFreshDb = false;

            // Ensure virtual/emulator printer (id=1) exists
            item = printers.getById(1);
            if (item == null) {
                isFreshDb = true;
                item = new PrinterEntity();
                item.setId(1);
                item.setName("virtual");
                item.setDescription("Emulator");
                item.setProtocol(5);
                item.setProfileClass("esc_general");
                item.setPrintLanguageType(3);
                item.setSkipLinesAfterJob(2);
                item.setSleepAfter(0);
                item.setAddFrame(true);
                printers.insert(item);
            }

            // Ensure "save into gallery" printer (id=2) exists
            item = printers.getById(2);
            if (item == null) {
                item = new PrinterEntity();
                item.setId(2);
                item.setName("save_into_gallery");
                item.setDescription("Save into gallery");
                item.setProtocol(7);
                item.setProfileClass("esc_general");
                item.setPrintLanguageType(3);
                item.setSkipLinesAfterJob(0);
                item.setSleepAfter(0);
                item.setAddFrame(false);
                printers.insert(item);
            }

            // If the virtual printer was just created, migrate existing settings
            if (isFreshDb) {
                item = new PrinterEntity();
                item.setId(3);
                item.setName("your_printer");
                item.setDescription("Converted from settings");
                item.setCurrent(true);

                PrinterSettings settings = PrinterSettings.getInstance();
                int protocol = settings.getTransportType();
                boolean skipConversion = (protocol == 0);

                // Make special connectors point to their corresponding default printer
                if (protocol == 5) {
                    printers.setDefault(1);
                    skipConversion = true;
                }
                if (protocol == 7) {
                    printers.setDefault(2);
                    skipConversion = true;
                }
                if (!skipConversion) {
                    // copy settings to entity
                    item.setProtocol(settings.getTransportType());
                    item.setMac(settings.getConnectingMac());
                    item.setHost(settings.getConnectingHost());
                    item.setPort(settings.getConnectingPort());
                    item.setVid(settings.getConnectingVid());
                    item.setPid(settings.getConnectingPid());
                    item.setSerialComDriver(settings.getComDriver());
                    item.setBaud(settings.getComBaud());

                    // convert profile name into new DRIVER_* code
                    item.setProfileClass(settings.getPrinterDriver());
                    if (protocol == 4) {
                        switch (settings.getAidlDriver()) {
                            case 0:
                                item.setProfileClass("DRIVER_AIDL_COM_IPOS");
                                break;
                            case 1:
                                item.setProfileClass("DRIVER_AIDL_WOYOU_IPOS");
                                break;
                            case 2:
                                item.setProfileClass("DRIVER_AIDL_WOYOU_JIUIV5");
                                break;
                            case 3:
                                item.setProfileClass("DRIVER_AIDL_ATOL10");
                                break;
                        }
                    }
                    item.setDots_per_line(settings.getDotsPerLine());
                    item.setDensity(settings.getDotsPerInch());
                    item.setPrintLanguageType(settings.getCpType());
                    item.setPrintLanguage(settings.getCpLanguage());
                    item.setCodePage(settings.getCodepage());
                    item.setGraphicsCommand(settings.getDriver());

                    item.setSkipLinesAfterJob(settings.getEndLines());
                    item.setCutCommand(settings.getEndCut());
                    item.setSleepAfter((int) settings.getFcSleepAfter());
                    item.setLan_delayMS(settings.getLanDelayMs());
                    item.setAbs_mode(settings.getDrvFcAbsMode());
                    item.setDarkness(settings.getDarkness());
                    item.setBytes_init(settings.getBytesInit());
                    item.setBytes_finish(settings.getBytesFinish());
                    item.setPageName(settings.getPageSize());
                    item.setUseDithering(settings.getGraphicsModePrn() == 1);

                    printers.insert(item);
                }
            }
            // If there is no default printer configured, default to id=1
            if (printers.getDefault() == null) {
                printers.setDefault(1);
            }
        } catch (Exception e) {
            // Don't crash if an exception occurs during initialization
            e.printStackTrace();
        }
    }

    /**
     * Attempts to decode a Base64-encoded printer name.  If decoding fails,
     * returns a generic name.
     *
     * @param name the name to decode
     * @return the decoded name
     */
    public static String decodeBase64Name(String name) {
        if (name == null) {
            name = "unknown";
        }
        if (name.endsWith("=")) {
            try {
                byte[] decoded = Base64.decode(name, Base64.DEFAULT);
                name = new String(decoded, StandardCharsets.UTF_8);
            } catch (Exception e) {
                name = "Name in Base64";
            }
        }
        return name;
    }
}
