/*
 * Reads settings from the PrinterSettings singleton on every call, so changes made on the template
 * screen apply from the next job. head prints the logo, when it is enabled and its file exists,
 * then the top text. footer prints the bottom text, then the date, feeds the printer profile's
 * lines after the job, and cuts if that option is enabled. Texts are centred using the settings'
 * string attributes.
 */
package ru.a402d.rawbtprinter.templates;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.DateFormat;
import java.util.Date;

import app.settings.PrinterSettings;
import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.templates.DocumentTemplate;

/**
 * The user's template (settings): logo and top text before the job; bottom text, date,
 * the printer's feed lines and the paper cut after it
 */
public class DocumentTemplateDefault implements DocumentTemplate {

    @Override
    public void head(PosDriverInterface pdi) {
        PrinterSettings settings = PrinterSettings.getInstance();
        // Both the flag and the file are required, and a file that does not decode into a bitmap
        // is skipped without printing anything.
        if (settings.isStartLogo() && settings.hasLogoFile()) {
            Bitmap logo = BitmapFactory.decodeFile(settings.getLogoPath());
            if (logo != null) pdi.printImage(logo, new AttributesImage());
        }
        // Empty text prints nothing; otherwise the newline ends the line so the job's own content
        // starts on a new line.
        if (!settings.getTopText().isEmpty()) pdi.text(settings.getTopText() + "\n", center());
    }

    @Override
    public void footer(PosDriverInterface pdi) {
        PrinterSettings settings = PrinterSettings.getInstance();
        if (!settings.getBottomText().isEmpty()) pdi.text(settings.getBottomText() + "\n", center());
        // The device locale's default date and time format, taken at the moment the footer prints.
        if (settings.isEndDate()) pdi.text(DateFormat.getDateTimeInstance().format(new Date()) + "\n", center());
        pdi.scrollPaper(pdi.getPrinterProfile().getSkipLinesAfterJob());
        if (settings.isPaperCut()) pdi.cutPaper();
    }

    /**
     * Starts from the settings' string attributes and overrides only the alignment, so every other
     * setting still applies.
     */
    private static AttributesString center() {
        AttributesString attributes = PrinterSettings.getInstance().createStringAttributes();
        attributes.setAlignment("center");
        return attributes;
    }
}
