/*
 * Lets Gson rebuild the commands of a print job read from JSON. Each JSON object's command name
 * picks the concrete command class, and Gson then fills that class's fields from the same object.
 */
package jalvivia.sdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import jalvivia.api.command.CommandBarcode;
import jalvivia.api.command.CommandBytesInBase64;
import jalvivia.api.command.CommandDrawLine;
import jalvivia.api.command.CommandImageInBase64;
import jalvivia.api.command.CommandParcelable;
import jalvivia.api.command.CommandPdfInBase64;
import jalvivia.api.command.CommandQRcode;
import jalvivia.api.command.CommandString;
import jalvivia.api.command.JalviviaCommand;

/**
 * Reads a command of a job's JSON as the class its "command" names
 */
public class JalviviaCommandInstanceCreator implements JsonDeserializer<JalviviaCommand> {

    @Override
    public JalviviaCommand deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An object without a command field is treated like an unknown name; a value that is not a
        // JSON object makes getAsJsonObject throw.
        JsonElement name = json.getAsJsonObject().get("command");
        String command = name == null ? "" : name.getAsString();
        Class<? extends JalviviaCommand> cls;
        // The case labels need the NAME fields to stay compile-time constants, and two commands
        // sharing one name would not compile.
        switch (command) {
            case CommandString.NAME: cls = CommandString.class; break;
            case CommandImageInBase64.NAME: cls = CommandImageInBase64.class; break;
            case CommandPdfInBase64.NAME: cls = CommandPdfInBase64.class; break;
            case CommandParcelable.NAME: cls = CommandParcelable.class; break;
            case CommandBarcode.NAME: cls = CommandBarcode.class; break;
            case CommandQRcode.NAME: cls = CommandQRcode.class; break;
            case CommandDrawLine.NAME: cls = CommandDrawLine.class; break;
            case CommandBytesInBase64.NAME: cls = CommandBytesInBase64.class; break;
            default: return null; // a command this version does not know is skipped
        }
        // Passing the concrete class rather than typeOfT lets Gson bind the fields itself instead
        // of coming back to this deserializer when it is registered for that type.
        return context.deserialize(json, cls);
    }
}
