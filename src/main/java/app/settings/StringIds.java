package app.settings;

import ru.a402d.rawbtprinter.R;

/**
 * The string resources that PrinterSettings shows in its option lists
 */
class StringIds {
    static final int cpiDefault = R.string.cpi_default;
    static final int defaultCodepage = R.string.default_codepage;
    static final int driverCdcAcm = R.string.driver_cdc_acm;
    static final int driverCp21 = R.string.driver_cp21;
    static final int driverCh34 = R.string.driver_ch34;
    static final int driverFtdi = R.string.driver_ftdi;
    static final int driverProlific = R.string.driver_prolific;
    static final int fontDefault = R.string.font_default;
    static final int internationalCharsDefault = R.string.international_chars_default;
    static final int graphicFilter0 = R.string.graphic_filter0;
    static final int graphicFilter1 = R.string.graphic_filter1;
    static final int graphicFilter2 = R.string.graphic_filter2;
    static final int graphicFilter3 = R.string.graphic_filter3;
    static final int graphicFilter4 = R.string.graphic_filter4;
    static final int graphicFilter5 = R.string.graphic_filter5;
    static final int graphicFilter6 = R.string.graphic_filter6;
    static final int graphicFilter7 = R.string.graphic_filter7;
    static final int graphicFilter8 = R.string.graphic_filter8;
    static final int graphicFilter9 = R.string.graphic_filter9;
}
