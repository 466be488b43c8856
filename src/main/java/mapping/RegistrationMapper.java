package mapping;

import android.content.Context;

import com.zenleren.sdk.tracking.models.Event;

import app.events.parse.AbstractEventResponseParser;
import app.http.HttpResponse;
import app.log.D360Logger;
import app.queue2.SdkStorage;
import app.registration2.RegistrationResponse;

/**
 * Stores the API token and device id that the backend returns for the "d360_register" event.
 */
public class RegistrationMapper extends AbstractEventResponseParser {

    private final SdkStorage storage;
    private final Context context;

    public RegistrationMapper(SdkStorage storage, Context context) {
        this.storage = storage;
        this.context = context;
    }

    @Override
    public void parse(HttpResponse response, Event event) {
        if (!response.isSuccessful()) {
            D360Logger.error("[RegistrationMapper#parse()] Registration failed. Response code: " + response.getStatusCode());
            return;
        }
        RegistrationResponse result = createEventResponseForEvent(event, response);
        if (result != null && result.getRegistrationData() != null) {
            storage.setApiToken(result.getRegistrationData().getApiToken());
            storage.setDeviceId(result.getRegistrationData().getDeviceId());
            storage.clearInstallId();
        }
    }
}
