/*
 * Declares read-only access to an integer width and an encoding string.
 */
package jalvivia.sdk.emulator;

public interface Settings {

    int getWidth();

    String getEncode();
}
