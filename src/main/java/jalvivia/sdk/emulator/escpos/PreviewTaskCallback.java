/*
 * Receives parse progress: position, total size and HTML hex and log fragments.
 */
package jalvivia.sdk.emulator.escpos;

public interface PreviewTaskCallback {
    void updateProgress(int dataPos, int dataSize, String hexStr, String logStr);
}
