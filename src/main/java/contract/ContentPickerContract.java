package contract;

import androidx.activity.result.contract.ActivityResultContracts;

/** The system's file chooser for a MIME type: the chosen file's Uri, or null */
public class ContentPickerContract extends ActivityResultContracts.GetContent {
}
