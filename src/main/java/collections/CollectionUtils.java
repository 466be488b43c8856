package collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectionUtils {

    /**
     * Shared boxed value for a first occurrence. Higher counts get a fresh Integer.
     */
    private static Integer ONE = new Integer(1);

    /**
     * Gets the number of times an object occurred in a map.
     *
     * @param obj the object
     * @param map the map of counts
     * @return the int count of the object, or 0 if it is absent
     */
    private static final int getCount(Object obj, Map map) {
        Integer count = (Integer) map.get(obj);
        if (count != null) {
            return count.intValue();
        }
        return 0;
    }

    /**
     * @param c the collection to count occurrences from
     * @return A map of objects to the number of times they occurred in the given
     * collection.
     */
    public static Map countOccurrences(Collection c) {
        // Elements match by equals/hashCode, and a null element is counted like any other. For
        // example, [a, b, a] gives {a=2, b=1}.
        Map count = new HashMap();
        for (Iterator it = c.iterator(); it.hasNext(); ) {
            Object obj = it.next();
            Integer i = (Integer) count.get(obj);
            if (i == null) {
                count.put(obj, ONE);
            } else {
                count.put(obj, new Integer(i.intValue() + 1));
            }
        }
        return count;
    }

    /**
     * @param col1 the first collection
     * @param col2 the second collection
     * @return true if both collections contain the same elements in the same
     * cardinality.
     */
    public static boolean haveSameElements(Collection col1, Collection col2) {
        // Neither collection may be null, since size() is called directly. Unequal sizes exit
        // early, before any counting.
        if (col1.size() != col2.size()) {
            return false;
        }
        Map occur1 = countOccurrences(col1);
        Map occur2 = countOccurrences(col2);
        if (occur1.size() != occur2.size()) {
            return false;
        }
        // Walking only occur1's keys is enough. Both maps have the same number of keys, and a key
        // absent from occur2 reads as 0, while every count in occur1 is at least 1.
        for (Iterator it = occur1
                .keySet()
                .iterator(); it.hasNext(); ) {
            Object currentObj = it.next();
            int count1 = getCount(currentObj, occur1);
            int count2 = getCount(currentObj, occur2);
            if (count1 != count2) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }
}
