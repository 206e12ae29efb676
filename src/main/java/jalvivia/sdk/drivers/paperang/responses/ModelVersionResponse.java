/*
 * Immutable response holding a model version string; the constructor stores it and the getter
 * returns it unchanged, including null.
 */
package jalvivia.sdk.drivers.paperang.responses;

public class ModelVersionResponse implements IResponse {
    private final String modelVersion;

    public ModelVersionResponse(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public String getModelVersion() {
        return modelVersion;
    }
}
