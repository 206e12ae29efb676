package jalvivia.sdk.profiles;

import jalvivia.sdk.dao.PrinterEntity;

/**
 * A Paperang P1 printer's profile: a printer row with the defaults (384 dots, 203 dpi)
 */
public class PrinterProfilePaperang extends PrinterEntity {

}
