/*
 * Supplies JsonMapper objects to dagger; the factory itself is a lazily created singleton, but
 * every get() builds a new mapper with its own Gson.
 */
package policy.json;

import dagger.internal.Factory;

public final class JsonMapperFactory implements Factory<JsonMapper> {
    private static final class InstanceHolder {
        private static final JsonMapperFactory INSTANCE = new JsonMapperFactory();
    }

    public static JsonMapperFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static JsonMapper createMapper() {
        return new JsonMapper();
    }

    @Override
    public JsonMapper get() {
        return createMapper();
    }
}
