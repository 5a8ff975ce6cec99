/*
 * Builds a ModelImpl from the config's context, name and callback.
 */
package drabetia;

public final class ModelFactory implements Model.Factory {

    @Override
    public Model create(Model.Config modelParams) {
        return new ModelImpl(modelParams.context, modelParams.name, modelParams.callback);
    }
}
