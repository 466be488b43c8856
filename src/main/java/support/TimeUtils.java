package support;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Counts whole months between now and until, in either direction. For example, with now Jan 10
     * and until Mar 15, cal reaches Apr 10 after 3 steps, giving 2. An until equal to now gives
     * -1.
     */
    public int monthsUntil(Date until) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        int count = 0;

        // Set cal date and until date
        if (until.before(now)) {
            cal.setTime(until);
            until = now;
        } else {
            cal.setTime(now);
        }

        // Loop date until its date is after the until date
        while (cal.getTime().before(until)) {
            cal.add(Calendar.MONTH, 1);
            count++;
        }

        // Range of 1 month is 0 (already exceeded by 1 month)
        count--;
        return count;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public long daysFromNow(int days) {
        return now() + TimeUnit.DAYS.toMillis(days);
    }
}
