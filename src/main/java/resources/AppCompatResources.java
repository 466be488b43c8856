package resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;

import androidx.core.content.res.ColorStateListInflaterCompat;

/**
 * Utility class which allows obtaining resource instances which have been themed.
 */
@SuppressLint("RestrictedAPI")
public final class AppCompatResources {

    private static final String TAG = "AppCompatResources";

    /**
     * One TypedValue per thread, reused by isColorType and overwritten on every call, so lookups
     * allocate nothing.
     */
    private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
    /**
     * Weak keys let a Context be collected while its entries are still cached. Each entry keeps
     * the configuration it was built with. All reads and writes hold sColorStateCacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<ColorCacheEntry>> sColorStateCaches =
            new WeakHashMap<>(0);
    private static final Object sColorStateCacheLock = new Object();

    private static class ColorCacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        ColorCacheEntry(ColorStateList csl, Configuration config) {
            colorStateList = csl;
            configuration = config;
        }
    }

    /**
     * Stores a {@link ColorStateList} in the cache of the given context, together with the
     * context's current configuration.
     */
    private static void addColorStateListToCache(Context context, int resId,
                                                 ColorStateList value) {
        synchronized (sColorStateCacheLock) {
            final WeakHashMap<Context, SparseArray<ColorCacheEntry>> cache = sColorStateCaches;
            SparseArray<ColorCacheEntry> entries = cache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                cache.put(context, entries);
            }
            // The configuration is stored so a later lookup can detect a configuration change.
            // append overwrites an existing entry for the same resId.
            entries.append(resId, new ColorCacheEntry(value, context.getResources().getConfiguration()));
        }
    }

    /**
     * Checks if there is a cached ColorStateList. If so, then it verifies that the current
     * configuration is equal to the config which the ColorStateList was created for. If not,
     * the entry is removed from the cache.
     */
    private static ColorStateList getCachedColorStateList(
            Context context,
            int resId) {
        synchronized (sColorStateCacheLock) {
            final SparseArray<ColorCacheEntry> entries = sColorStateCaches.get(context);
            if (entries != null && entries.size() > 0) {
                final ColorCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // On a mismatch the stale entry is dropped and null returned, so the caller
                    // inflates it again for the new configuration.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // If the configuration doesn't match, we'll remove it from the cache
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads a {@link ColorStateList} using the {@code context}'s theme, caching inflated
     * lists on older platforms.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        // From API 23 the framework's themed lookup is used directly, and the cache is never
        // touched.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }

        final ColorStateList tint = getCachedColorStateList(context, resId);
        if (tint != null) {
            return tint;
        }

        // Null means the resource is a plain color or inflation failed. Both cases fall through to
        // ContextCompat, and nothing is cached.
        final ColorStateList stateList = inflateColorStateList(context, resId);
        if (stateList != null) {
            addColorStateListToCache(context, resId, stateList);
            return stateList;
        }

        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Loads a {@link Drawable} through the shared drawable manager.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = TL_TYPED_VALUE.get();
        if (tv == null) {
            tv = new TypedValue();
            TL_TYPED_VALUE.set(tv);
        }
        return tv;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // Plain colors are not parsed as XML. Null sends the caller to the framework lookup.
        if (isColorType(context, resId)) {
            // The resource is a color, so we return null to signal that the Framework should handle
            // this resource
            return null;
        }

        final Resources res = context.getResources();
        final XmlResourceParser parser = res.getXml(resId);
        // Any inflation error is logged and turned into null rather than thrown.
        try {
            return ColorStateListInflaterCompat
                    .createFromXml(res, parser, context.getTheme());
        } catch (Exception e) {
            Log.e(TAG, "Failed to inflate ColorStateList, leaving it to the framework", e);
        }
        return null;
    }

    /**
     * Returns true if resolving the resource {@code resId} will result in a color being returned.
     * In other words, it is defined as a literal color value or a theme attribute which defines a
     * color.
     */
    private static boolean isColorType(Context context, int resId) {
        final Resources res = context.getResources();
        final TypedValue typedValue = getTypedValue();
        // resolveRefs is true, so references are followed to their final value before the type is
        // checked.
        res.getValue(resId, typedValue, true);
        return typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }
}
