package json;

import com.google.gson.Gson;

/**
 * Makes the writers that turn the app's task objects (the Atol driver's JSON tasks) into JSON
 */
public class JsonMapper {

    private final Gson gson = new Gson();

    public JsonWriter createWriter() {
        return new JsonWriter(gson);
    }
}
