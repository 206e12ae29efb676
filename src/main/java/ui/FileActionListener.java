package ui;

/** A screen that prints a file: its select button and menu item let the user choose one */
public interface FileActionListener {
    void openFile();
}
