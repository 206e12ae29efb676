package ru.a402d.rawbtprinter.templates;

import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.templates.DocumentTemplate;

/**
 * Feeds the printer's lines after the job and cuts the paper
 */
public class DocumentTemplateSimple implements DocumentTemplate {
    @Override
    public void head(PosDriverInterface pdi) {
    }

    @Override
    public void footer(PosDriverInterface pdi) {
        pdi.scrollPaper(pdi.getPrinterProfile().getSkipLinesAfterJob());
        pdi.cutPaper();
    }
}
