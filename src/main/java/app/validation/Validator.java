package app.validation;

import notification.NotificationBuilder;

/**
 * A notification can be shown when it has a title or a body.
 */
public class Validator {

    public boolean isValid(NotificationBuilder notification) {
        return notification != null
                && ((notification.getTitle() != null && !notification.getTitle().isEmpty())
                || (notification.getBody() != null && !notification.getBody().isEmpty()));
    }
}
