package ui;

/** A print screen: its print button and its options menu's print item print what it shows */
public interface OptionsMenuProvider {
    void print();
}
