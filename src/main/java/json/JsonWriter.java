package json;

import com.google.gson.Gson;

/**
 * Writes an object's fields, those of the objects in its lists too, as JSON
 */
public class JsonWriter {

    private final Gson gson;

    JsonWriter(Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
