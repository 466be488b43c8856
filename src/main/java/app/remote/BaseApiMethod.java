package app.remote;

import com.gallarix.core.server.apis.VersionedObject;

import app.policy.json.PolicyGsonBuilder;

/**
 * One API method of the gateway: the input object goes out as JSON, resolve() gets the answer,
 * and the answer is read back as the output type.
 */
abstract class BaseApiMethod<IN extends VersionedObject, OUT extends VersionedObject> {

    protected final PolicyGsonBuilder gsonBuilder;

    private final Class<OUT> output;

    BaseApiMethod(Class<OUT> output, PolicyGsonBuilder gsonBuilder) {
        this.output = output;
        this.gsonBuilder = gsonBuilder;
    }

    /** Returns the server's answer (JSON) to the request given as JSON. */
    public abstract String resolve(String input);

    protected OUT parseResponse(String response) {
        return gsonBuilder.fromJson(response, output);
    }

    /**
     * Sends the input and returns the parsed answer. param is the legacy device token, empty in
     * this version: it is not sent.
     */
    public OUT clientSideInvoke(IN input, String param) {
        String response = resolve(gsonBuilder.toJson(input));
        return parseResponse(response);
    }
}
