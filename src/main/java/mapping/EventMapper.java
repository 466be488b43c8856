package mapping;

import com.zenleren.sdk.tracking.models.Event;

import app.database2.DatabaseController;
import app.events.parse.AbstractEventResponseParser;
import app.http.HttpResponse;
import app.inbox2.EventEntity;
import app.inbox2.EventGateway;
import app.log.D360Logger;
import app.log.TimeUtil;
import app.queue2.SdkStorage;
import app.registration2.RegistrationResponse;

/**
 * Applies the backend's answer to a stored event: a "success" status removes its row; any other
 * answer marks it FAILED and counts the error, so it is sent again later.
 */
public class EventMapper extends AbstractEventResponseParser {

    private final DatabaseController database;
    private final SdkStorage storage;

    public EventMapper(DatabaseController database, SdkStorage storage) {
        this.database = database;
        this.storage = storage;
    }

    public static EventEntity withStatus(EventEntity entity, EventEntity.EventStatus status) {
        return entity.setAction(status).setUpdatedAt(TimeUtil.currentTimeSeconds());
    }

    @Override
    public void parse(HttpResponse response, Event event) {
        if (event == null || event.getId() == null) {
            return;
        }
        EventGateway gateway = database.getGatewayForClass(EventGateway.class);
        EventEntity entity = gateway != null ? gateway.getEventById(event.getId()) : null;
        if (entity == null) {
            return;
        }
        RegistrationResponse result = response.isSuccessful() ? createEventResponseForEvent(event, response) : null;
        if (result != null && "success".equalsIgnoreCase(result.getStatus())) {
            gateway.removeEvent(entity);
        } else {
            D360Logger.debug("[EventMapper#parse()] Event " + event.getId() + " was not accepted");
            entity.setErrorCount(entity.getErrorCount() + 1);
            gateway.getEventByEntity(withStatus(entity, EventEntity.EventStatus.FAILED));
        }
    }
}
