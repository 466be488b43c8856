package util;

import com.gallarix.core.shared.model.BaseDeviceConfiguration;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for the policy's device-configuration block. BaseDeviceConfiguration holds no
 * field, so any value gives a new instance and is written as an empty object; null stays null.
 */
public class BaseDeviceConfigurationAdapter extends TypeAdapter<BaseDeviceConfiguration> {

    @Override
    public void write(JsonWriter out, BaseDeviceConfiguration value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.beginObject().endObject();
        }
    }

    @Override
    public BaseDeviceConfiguration read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        in.skipValue();
        return new BaseDeviceConfiguration();
    }
}
