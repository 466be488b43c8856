/*
 * Orders a given value against the value stored at a configured key inside JSON objects, as an
 * untyped Comparator. compare reads the key from its second argument and, when both sides are
 * numbers, passes them through convertAllToComparableIntegers, which uses countDecimalPlaces and
 * isFloatingPoint to scale them to a common power of ten. This lets mixed integer and
 * floating-point values compare as Longs.
 */
package app.json;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.JsonUtil;
import app.log.D360Logger;

public class JsonComparator implements Comparator {
    /**
     * Key path handed to JsonUtil.getNestedValue on each compare call.
     */
    private String key;

    public JsonComparator(String key) {
        this.key = key;
    }

    /**
     * Returns the Number arguments in order, each multiplied by 10 raised to the largest decimal
     * count among them and truncated to a Long; arguments that are not Numbers are left out.
     * Example: 1.25 and 3 give a multiplier of 100, so the output is 125 and 300.
     */
    private ArrayList<Number> convertAllToComparableIntegers(Object... args) {
        ArrayList<Number> output = new ArrayList<>();
        int decimalsMax = 0;

        for (Object value : args) {
            if (value instanceof Number) {
                int decimals = this.countDecimalPlaces(value);
                if (decimals > decimalsMax) {
                    decimalsMax = decimals;
                }
            }
        }

        long multiplier = (long) Math.pow(10, decimalsMax);
        for (Object value : args) {
            if (value instanceof Number) {
                Number converted = null;
                if (value.getClass() == Double.class) {
                    converted = (Double) value * multiplier;
                } else if (value.getClass() == Float.class) {
                    converted = (Float) value * multiplier;
                } else if (value.getClass() == Integer.class) {
                    converted = (Integer) value * multiplier;
                } else if (value.getClass() == Long.class) {
                    converted = (Long) value * multiplier;
                } else if (value.getClass() == Short.class) {
                    converted = (Short) value * multiplier;
                } else {
                    converted = ((Number) value).doubleValue() * multiplier;
                }

                try {
                    // Truncating to an integer drops any remaining fraction. If the text cannot be
                    // parsed as a Long, the scaled value is added unconverted.
                    String cleanedString = new BigDecimal(converted.toString()).toBigInteger().toString();
                    converted = Long.valueOf(cleanedString);
                } catch (NumberFormatException e) {
                    D360Logger.error("[JSONComparator#convertAllToComparableIntegers()] Can't convert " + converted + " to LONG! Message: " + e.getMessage());
                }
                output.add(converted);
            }
        }
        return output;
    }

    private int countDecimalPlaces(Object v) {
        int result = 0;
        if (this.isFloatingPoint(v)) {
            String valueStr = v.toString();
            // Counts the characters after the dot in toString, e.g. 2.5 gives 1 and 0.125 gives 3.
            result = valueStr.length() - valueStr.indexOf(".") - 1;
        }

        return result;
    }

    private boolean isFloatingPoint(Object value) {
        Class klass = value.getClass();
        return klass == Float.class || klass == Double.class;
    }

    @Override
    public int compare(Object a, Object b) {
        Object targetValue = null;

        try {
            // Only b is read as a JSONObject; a is taken as the value already extracted, and any
            // JSONException is rethrown unchecked.
            targetValue = JsonUtil.getNestedValue((JSONObject) b, this.key);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        if (targetValue instanceof Comparable && a instanceof Comparable) {
            Comparable x = (Comparable) targetValue;
            Comparable y = (Comparable) a;

            if (x instanceof Number && y instanceof Number) {
                ArrayList<Number> values = convertAllToComparableIntegers(x, y);
                x = (Comparable) values.get(0);
                y = (Comparable) values.get(1);

                D360Logger.info("[JSONComparator#compare()] Will compare an object of class: " + y.getClass() + " against the: " + x.getClass());
            }

            // The result is b's nested value compared to a, so a negative number means b's value
            // sorts before a.
            return x.compareTo(y);
        } else {
            // Reached when either side is null or not Comparable.
            throw new ClassCastException("Cannot compare classes that are not Comparable " + targetValue + " and " + a);
        }
    }
}
