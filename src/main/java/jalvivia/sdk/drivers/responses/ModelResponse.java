/*
 * Immutable driver response holding one String, read back through getModel.
 */
package jalvivia.sdk.drivers.responses;

public class ModelResponse implements IResponse {
    private final String model;

    public ModelResponse(String model)
    {
        this.model = model;
    }

    public String getModel()
    {
        return model;
    }
}
