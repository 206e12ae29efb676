package jalvivia.sdk.templates;

import jalvivia.sdk.drivers.PosDriverInterface;

/**
 * What is printed before and after the commands of each copy of a job
 */
public interface DocumentTemplate {
    void head(PosDriverInterface pdi);

    void footer(PosDriverInterface pdi);
}
