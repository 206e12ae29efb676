package app.printer.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

import ru.a402d.rawbtprinter.R;

/**
 * Class handling numeric keypad input.  This singleton manages a numeric
 * input display for the keypad UI and provides the ability to populate
 * the buttons on a given layout.  It also handles key events for
 * external numeric keyboards.  The internal state is exposed via a
 * {@link MutableLiveData} so UI components can observe changes.
 */
public class Keypad {

    /**
     * Singleton instance.
     */
    private static Keypad instance;

    /**
     * Current display string for numeric input.
     */
    private String display = "0";

    /**
     * Live data to expose the display to the UI.
     */
    private final MutableLiveData<String> displayData;

    /**
     * Private constructor to prevent external instantiation.
     */
    private Keypad() {
        // LiveData starts at "0", so observers see the same value as display before any input.
        displayData = new MutableLiveData<>(display);
    }

    /**
     * Updates the display string and posts the new value to the live data.
     * Values longer than three digits are rejected and the previous value restored.
     */
    private void updateDisplay() {
        // Typing onto "0" leaves one leading zero: "0" plus "5" gives "05", trimmed to "5". Only
        // one character is removed, which is enough because each step adds a single digit.
        if (display.length() > 1 && display.startsWith("0")) {
            display = display.substring(1);
        }

        if (display.length() < 1) {
            display = "0";
        }

        // A string above three characters rolls back to the last published value: "123" plus "4"
        // gives "1234", restored to "123". The rollback relies on displayData always holding the
        // last accepted string.
        if (display.length() <= 3) {
            displayData.setValue(display);
        } else {
            display = displayData.getValue();
        }
    }

    /**
     * Returns the singleton instance.
     *
     * @return Keypad instance
     */
    public static Keypad getInstance() {
        // Created lazily on first call. Every caller shares one display state.
        if (instance == null) {
            instance = new Keypad();
        }
        return instance;
    }

    /**
     * Button click handler for clearing the display.
     *
     * @param button The button view that triggered the click
     */
    private void clearDisplay(View button) {
        display = "0";
        updateDisplay();
    }

    /**
     * Button click handler for appending digits to the display.
     *
     * @param button The button view that triggered the click
     */
    private void appendDigit(View button) {
        // The button must be a TextView whose text is one digit. That text is appended as is, so
        // getValue can parse it.
        String digit = ((TextView) button).getText().toString();
        display += digit;
        updateDisplay();
    }

    /**
     * Click listener used for numeric digit buttons.
     */
    private final View.OnClickListener clickListener = this::appendDigit;

    /**
     * Adds click listeners to all keypad buttons contained within the provided
     * layout.
     *
     * @param layout ConstraintLayout containing the keypad buttons.
     */
    public void bindButtons(ConstraintLayout layout) {
        // Each id must exist in the layout. findViewById returns null for a missing one, and the
        // call on it throws.
        layout.findViewById(R.id.button1).setOnClickListener(clickListener);
        layout.findViewById(R.id.button2).setOnClickListener(clickListener);
        layout.findViewById(R.id.button3).setOnClickListener(clickListener);
        layout.findViewById(R.id.button4).setOnClickListener(clickListener);
        layout.findViewById(R.id.button5).setOnClickListener(clickListener);
        layout.findViewById(R.id.button6).setOnClickListener(clickListener);
        layout.findViewById(R.id.button7).setOnClickListener(clickListener);
        layout.findViewById(R.id.button8).setOnClickListener(clickListener);
        layout.findViewById(R.id.button9).setOnClickListener(clickListener);
        layout.findViewById(R.id.button0).setOnClickListener(clickListener);

        layout.findViewById(R.id.buttonCls).setOnClickListener(this::clearDisplay);
    }

    /**
     * Returns the current numeric value of the display.
     *
     * @return Value of display as an integer.
     */
    public int getValue() {
        // Input through the keypad keeps display to at most three digits, so this gives 0 to 999
        // unless setValue stored more.
        return Integer.parseInt(display);
    }

    /**
     * Returns the live data representing the keypad display.
     *
     * @return MutableLiveData string
     */
    public MutableLiveData<String> getDisplayLiveData() {
        return displayData;
    }

    /**
     * Handles key events from an external numeric keypad or keyboard.
     *
     * @param event Key event.
     * @return true if the event was handled, false otherwise.
     */
    public boolean onKeyDown(KeyEvent event) {
        // Actions other than ACTION_DOWN, such as ACTION_UP, still return true.
        boolean wasConsumed = true;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {
                int keyCode = event.getKeyCode();
                // With Num Lock off, numpad digit keys are left unhandled so the system can treat
                // them as navigation keys.
                if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9
                        && (event.getMetaState() & KeyEvent.META_NUM_LOCK_ON) != KeyEvent.META_NUM_LOCK_ON) {
                    return false;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                    case KeyEvent.KEYCODE_NUMPAD_0:
                        display += "0";
                        break;
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_NUMPAD_1:
                        display += "1";
                        break;
                    case KeyEvent.KEYCODE_2:
                    case KeyEvent.KEYCODE_NUMPAD_2:
                        display += "2";
                        break;
                    case KeyEvent.KEYCODE_3:
                    case KeyEvent.KEYCODE_NUMPAD_3:
                        display += "3";
                        break;
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_NUMPAD_4:
                        display += "4";
                        break;
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_NUMPAD_5:
                        display += "5";
                        break;
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_NUMPAD_6:
                        display += "6";
                        break;
                    case KeyEvent.KEYCODE_7:
                    case KeyEvent.KEYCODE_NUMPAD_7:
                        display += "7";
                        break;
                    case KeyEvent.KEYCODE_8:
                    case KeyEvent.KEYCODE_NUMPAD_8:
                        display += "8";
                        break;
                    case KeyEvent.KEYCODE_9:
                    case KeyEvent.KEYCODE_NUMPAD_9:
                        display += "9";
                        break;
                    // DEL clears the whole value rather than removing the last digit.
                    case KeyEvent.KEYCODE_DEL:
                        display = "0";
                        break;
                    default:
                        wasConsumed = false;
                        break;
                }
                // Also runs for unhandled keys. Display is unchanged then, so this only
                // republishes the same value.
                updateDisplay();
                break;
            }
            default:
                // Ignore other actions
                break;
        }
        return wasConsumed;
    }

    /**
     * Sets the numeric value of the display.
     *
     * @param value Numeric value
     */
    public void setValue(int value) {
        // Locale.ENGLISH keeps ASCII digits so getValue can parse them. This bypasses the
        // three-digit limit and the zero trimming, so 1234 is shown as "1234". LiveData.setValue
        // must be called on the main thread.
        display = String.format(Locale.ENGLISH, "%d", value);
        displayData.setValue(display);
    }
}
