package jalvivia.sdk.emulator.common;

public interface PreviewTaskCallback {
    void updateProgress(int p, int max, String hex, String log);
}
