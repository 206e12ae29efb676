/*
 * GSv0 profile variant that skips no lines after a job.
 */
package jalvivia.sdk.profiles;

public class PrinterProfilePeripage extends PrinterProfileGSv0 {

    @Override
    public int getSkipLinesAfterJob() {
        return 0;
    }
}
