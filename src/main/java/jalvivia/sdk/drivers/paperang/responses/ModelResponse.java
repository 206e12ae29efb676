/*
 * Immutable response holding a model string, set once in the constructor and returned as is.
 */
package jalvivia.sdk.drivers.paperang.responses;

public class ModelResponse implements IResponse {
    private final String model;

    public ModelResponse(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }
}
