package app.filter;

import java.text.SimpleDateFormat;
import java.util.Date;

import conditions.Condition;
import conditions.ValueHolder;

/**
 * A date processing matcher. Is capable of computing
 * the relations of date objects, based on the configured
 * bounds.
 * <p>
 * The {@link OrderMatcher} is extended to introduce the
 * basic computational methods.
 * <p>
 * <i>Supports {@code Condition}s</i>:
 * <ul>
 *     <li>{@link conditions.Condition}</li>
 * </ul>
 *
 * @param <T> The type of {@link conditions.ValueHolder},
 *            that builds upon {@link Comparable}
 *            and actually wraps {@link Double} values,
 *            that can be computed.
 */
public class DateMatcher<T extends Comparable<T> & ValueHolder<Double>>

        extends OrderMatcher {

    /**
     * Formats the provided {@code date} actually
     * represented by a {@link Date} to the format
     * supported by the SDK.
     *
     * @param date The date object to format.
     * @return The formatted date as {@link String}.
     */
    private Object formatDate(final Date date) {

        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of shared
        // state. The pattern has no zone or milliseconds, so the device's default time zone
        // applies and sub-second precision is dropped.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss"
        );

        // The result is always a String, though typed as Object.
        return format.format(date);
    }

    /**
     * Formats the timestamp wrapped by {@code value},
     * advanced by one day.
     *
     * @param value The value to use for adjustments.
     * @return The adjusted date time in the SDK format.
     */
    private Object formatDayAfter(final T value) {

        // Calculate the full day time.
        final long millis = 24 * 60 * 60 * 1000;
        // millis is 86,400,000. A base of 1,000,000 yields 87,400,000, the same clock time one day
        // later. The cast truncates any fractional milliseconds of the stored Double.
        final long stamped = (long) (value.getValue() + millis);

        return formatDate(new Date(stamped));
    }

    /**
     * Returns a flag to indicate whether the {@code subject}
     * represents a date that was after {@code base} one.
     *
     * @param subject The subject of operation.
     * @param base    The based date with configured
     *                relative rules.
     * @return {@code True} if timestamp represented by
     *          {@code subject}, is later than the relative
     *          time-value described by {@code base}. Or
     *          {@code false} if it was not the case.
     *
     * @see conditions.Condition
     */
    public boolean isAfter(final T subject, final T base) {

        // Strict: a subject equal to base is neither after nor before it.
        return isGreaterThan(subject, base);
    }

    /**
     * Returns a flag to indicate whether the {@code subject}
     * represents a date that was before {@code base} one.
     *
     * @param subject The subject of operation.
     * @param base    The based date with configured
     *                relative rules.
     * @return {@code True} if timestamp represented by
     *          {@code subject}, is earlier than the relative
     *          time-value described by {@code base}. Or
     *          {@code false} if it was not the case.
     *
     * @see conditions.Condition
     */
    public boolean isBefore(final T subject, final T base) {

        return isLessThan(subject, base);
    }

    /**
     * Returns a flag to indicate whether the {@code subject}
     * represents a date between {@code bounds} and the
     * current time.
     *
     * @param subject The subject of operation.
     * @param bounds  The date value with configured
     *                presence rules.
     * @return {@code True} if timestamp represented by
     *          {@code subject}, was in-the-last time-value
     *          described by {@code bounds}. Or {@code false}
     *          if it was not the case.
     *
     * @see conditions.Condition
     */
    public boolean isInTheLast(final T subject, final T bounds) {

        // The current time is the upper bound of isWithin, whatever the variable name says. A
        // match means subject equals bounds or lies strictly between bounds and now.
        Condition lower = new Condition(
                formatDate(new Date()),
                "absolute",
                "inTheLast"
        );

        return isWithin(subject, bounds, (T) lower);
    }

    /**
     * Returns a flag to indicate whether the {@code subject}
     * represents a date that is the current time or lies
     * between the current time and {@code bounds}.
     *
     * @param subject The subject of operation.
     * @param bounds  The date value with configured
     *                presence rules.
     * @return {@code True} if timestamp represented by
     *          {@code subject}, was "in-the-next" time-value
     *          described by {@code bounds}. Or {@code false}
     *          if it was not the case.
     *
     * @see conditions.Condition
     */
    public boolean isInTheNext(final T subject, final T bounds) {

        Condition higher = new Condition(
                formatDate(new Date()),
                "absolute",
                "inTheNext"
        );

        // Here the current time is the lower bound. A match means subject equals now, to the
        // second, or lies strictly between now and bounds.
        return isWithin(subject, (T) higher, bounds);
    }

    /**
     * Returns a flag to indicate whether the {@code subject}
     * represents a date within the day that starts at
     * {@code base}.
     *
     * @param subject The subject of operation.
     * @param base    The based date with configured
     *                relative rules.
     * @return {@code True} if timestamp represented by
     *          {@code subject}, is on the relative
     *          time-value described by {@code base}. Or
     *          {@code false} if it was not the case.
     *
     * @see conditions.Condition
     */
    public boolean isOn(final T subject, final T base) {

        Condition upper = new Condition(
                formatDayAfter(base),
                "absolute",
                "on"
        );

        // The window runs from base inclusive to base plus 24 hours exclusive, so a subject
        // exactly one day later belongs to the next day.
        return isWithin(subject, base, (T) upper);
    }
}
