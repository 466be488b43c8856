package app.filter3;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * Predicates of a rule filter that compare one value of the event with the filter's value:
 * eq, gt, gte, lt, lte. A value that can't be found or compared makes the predicate false.
 */
public class ComparisonPredicates {

    public enum Operator {
        EQ("eq"), GT("gt"), GTE("gte"), LT("lt"), LTE("lte");

        private final String name;

        Operator(String name) {
            this.name = name;
        }

        /**
         * Returns null for an operator that isn't a comparison.
         */
        public static Operator fromString(String name) {
            for (Operator operator : values()) {
                if (operator.name.equalsIgnoreCase(name)) {
                    return operator;
                }
            }
            return null;
        }
    }

    public static Predicate<JSONObject> create(final Object value, final Comparator<Object> comparator,
                                               final Operator operator) {
        return new Predicate<JSONObject>() {
            @Override
            public boolean evaluate(JSONObject input) {
                int result;
                try {
                    // The comparator reads the event's value and compares it with the filter's.
                    result = comparator.compare(value, input);
                } catch (RuntimeException e) {
                    return false;
                }
                switch (operator) {
                    case EQ: return result == 0;
                    case GT: return result > 0;
                    case GTE: return result >= 0;
                    case LT: return result < 0;
                    default: return result <= 0;
                }
            }
        };
    }
}
