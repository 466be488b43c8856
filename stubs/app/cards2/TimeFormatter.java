// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the date and time a card shows, in the device's
// locale and short form.
package app.cards2;

import java.text.DateFormat;
import java.util.Date;

public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(millis));
    }
}
