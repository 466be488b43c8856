package app.session2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import model.TrafficSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 *
 * Parses the traffic information i.e. {@link TrafficSource} from the data uri or the bundle
 * associated with the intent which launches the app.
 * Simultaneously it also extracts the extra params if required.
 */
public class TrafficSourceParser {

    /**
     * Each key list puts the utm_ name first, so it wins when both are present. For example,
     * ?utm_source=a&source=b gives "a".
     */
    private static final List<String> utmSourceKeys = new ArrayList<>(2);

    private static final List<String> campaignKeys;

    private static final List<String> mediumKeys;
    private static final List<String> idKeys;

    private static final List<String> contentKeys;

    private static final List<String> termKeys;

    static {

        utmSourceKeys.add("utm_source");
        utmSourceKeys.add("source");


        //Fill the campaign key container
        campaignKeys = new ArrayList<>(2);
        campaignKeys.add("utm_campaign");
        campaignKeys.add("campaign");


        //Fill the medium key container
        mediumKeys = new ArrayList<>(2);
        mediumKeys.add("utm_medium");
        mediumKeys.add("medium");


        //Fill the id key container
        idKeys = new ArrayList<>(2);
        idKeys.add("utm_id");
        idKeys.add("id");


        //Fill the content keys
        contentKeys = new ArrayList<>(2);
        contentKeys.add("utm_content");
        contentKeys.add("content");


        //fill the search term key container
        termKeys = new ArrayList<>(2);
        termKeys.add("utm_term");
        termKeys.add("term");
    }

    /**
     * Extracts the extra parameters from the uri object.
     *
     * @param uri The uri object that has launched the activity.
     * @param uriKeys The query parameter names present in the uri.
     * @param keys The keys for which the values have to be extracted from the uri.
     * @return The map containing the keys and the corresponding values.
     */
    private HashMap<String, String> extractUriParams (Uri uri, Set<String> uriKeys, Set<String> keys) {
        HashMap<String, String> extras = new HashMap<>();
        // A null key set gives an empty map, never null.
        if(uriKeys == null || keys == null) {
            return extras;
        }
        for(String key : keys) {
            if(uriKeys.contains(key)) {
                // If a parameter repeats, getQueryParameter returns its first value.
                extras.put(key, uri.getQueryParameter(key));
            }
        }
        return extras;
    }

    /**
     * Extracts the extra parameters from the bundle.
     *
     * @param bundle The bundle which is associated with the intent.
     * @param bundleKeys The keys present in the bundle.
     * @param keys The keys for which the values have to be extracted from the bundle.
     * @return The map containing the keys and the corresponding values.
     */
    private HashMap<String, String> extractBundleParams (Bundle bundle, Set<String> bundleKeys, Set<String> keys) {
        HashMap<String, String> extras = new HashMap<>();
        if(bundleKeys == null || keys == null) {
            return extras;
        }
        for(String key : keys) {
            if(bundleKeys.contains(key)) {
                // A key whose value is not a String is stored with a null value.
                extras.put(key, bundle.getString(key));
            }
        }
        return extras;
    }

    /**
     * Argument order differs from firstBundleValue (list before key set here), so check calls when
     * editing either one.
     */
    private String firstUriValue(Uri uri, List<String> comb, Set<String> keys) {
        for (String key : comb) {
            if (keys.contains(key)) return uri.getQueryParameter(key);
        }
        return null;
    }

    private String firstBundleValue(Bundle bundle, Set<String> keys, List<String> comb) {
        for(String key : comb) {
            if(keys.contains(key)) return bundle.getString(key);
        }
        return null;
    }

    /**
     * Extracts the traffic info from the activity's intent.
     *
     * @param activity the instance of the activity
     * @param extraParams the extra parameters required to be extracted.
     *
     * @return The object encapsulating the traffic information, or null if the activity has no intent.
     */
    TrafficSource fromActivity(Activity activity, Set<String> extraParams) {
        final Intent intent = activity.getIntent();
        // Null is returned only when there is no intent. Every other path returns an object.
        if(intent == null) return null;
        final Uri uri = intent.getData();
        final Bundle bundle = intent.getExtras();
        TrafficSource uriTrafficSource = null;
        TrafficSource bundleTrafficSource = null;
        // The URI takes precedence. The bundle is read only when the URI gives no non-empty
        // source.
        if(uri != null) {
            uriTrafficSource = fromUri(uri, extraParams);
            if (TrafficSource.isEmpty(uriTrafficSource)) {
                uriTrafficSource = null;
            }
        }
        if((uriTrafficSource == null) && (bundle != null)) {
            bundleTrafficSource = fromBundle(bundle, extraParams);
            if (TrafficSource.isEmpty(bundleTrafficSource)) {
                bundleTrafficSource = null;
            }
        }
        // At most one of the two is non-null. When neither holds data, an empty TrafficSource is
        // returned instead of null.
        TrafficSource trafficSource = bundleTrafficSource != null ? bundleTrafficSource : uriTrafficSource;
        if(trafficSource == null) {
            trafficSource = new TrafficSource();
        }
        return trafficSource;
    }

    /**
     * Extracts the traffic info from the bundle.
     *
     * @param bundle The bundle which is associated with the intent sent by the app.
     * @param extraParams the extra parameters required to be extracted.
     *
     * @return The object encapsulating the traffic information.
     */
    public TrafficSource fromBundle(Bundle bundle, Set<String> extraParams) {
        Set<String> keys = bundle.keySet();
        final String source = firstBundleValue(bundle, keys, utmSourceKeys);
        final String medium = firstBundleValue(bundle, keys, mediumKeys);
        final String campaign = firstBundleValue(bundle, keys, campaignKeys);
        final String id = firstBundleValue(bundle, keys, idKeys);
        final String content = firstBundleValue(bundle, keys, contentKeys);
        final String term = firstBundleValue(bundle, keys, termKeys);
        final HashMap<String, String> others = extractBundleParams(bundle, keys, extraParams);
        // Bundles carry no URI, so the URI string slot is null.
        return new TrafficSource(source, medium, campaign, id, content, term, null, others);
    }

    /**
     * Extracts the traffic info from the uri.
     *
     * @param uri The uri processed by the apps
     * @param extraParams the extra parameters required to be extracted.
     *
     * @return The object encapsulating the traffic information.
     */
    public TrafficSource fromUri(Uri uri, Set<String> extraParams) {
        // Opaque URIs (mailto:, tel:) have no query, and asking them for parameter names throws.
        Set<String> keys = uri.isHierarchical() ? uri.getQueryParameterNames() : Collections.<String>emptySet();
        final String source = firstUriValue(uri, utmSourceKeys, keys);
        final String medium = firstUriValue(uri, mediumKeys, keys);
        final String campaign = firstUriValue(uri, campaignKeys, keys);
        // Read order differs from the constructor's, where id comes before content, so keep the
        // constructor arguments positional.
        final String contentKey = firstUriValue(uri, contentKeys, keys);
        final String id = firstUriValue(uri, idKeys, keys);
        final String term = firstUriValue(uri, termKeys, keys);
        final HashMap<String, String> others = extractUriParams(uri, keys, extraParams);
        // The full URI string is kept alongside the parsed fields.
        return new TrafficSource(source, medium, campaign, id, contentKey, term, uri.toString(), others);
    }
}
