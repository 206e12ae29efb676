package jalvivia.sdk.templates;

import jalvivia.sdk.drivers.PosDriverInterface;

/**
 * Nothing before or after the commands: no feed, no cut
 */
public class DocumentTemplateNone implements DocumentTemplate {
    @Override
    public void head(PosDriverInterface pdi) {
    }

    @Override
    public void footer(PosDriverInterface pdi) {
    }
}
