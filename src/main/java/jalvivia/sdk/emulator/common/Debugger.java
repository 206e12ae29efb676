/*
 * Callbacks an emulator uses while parsing to send hex logs, text logs and progress.
 */
package jalvivia.sdk.emulator.common;

public interface Debugger {
    void hexLog(String hex);

    void infoLog(String message);

    void sendNow();

    void setParsePoint(int i);

    void setTotalProgress(int total_len);

}
