package collections;

import java.util.Map;

public class MapUtils {

    /**
     * A null map counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }
}
