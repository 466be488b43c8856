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

    /**
     * The value under key, or defaultValue when the map is null or holds no value for it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Map<String, ?> map, String key, T defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value == null ? defaultValue : (T) value;
    }
}
