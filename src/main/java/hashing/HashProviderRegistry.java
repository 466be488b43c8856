/*
 * Keeps one HashProvider per algorithm name, routes hash requests to it and rejects unknown names
 * with NoSuchAlgorithmException.
 */
package hashing;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class HashProviderRegistry {
    private HashMap<String, HashProvider> providers = new HashMap<>();

    /**
     * A second provider registered under the same name replaces the first, and returning this
     * allows chained registration calls.
     */
    public HashProviderRegistry register(HashProvider provider) {
        providers.put(provider.getAlgorithm(), provider);
        return this;
    }

    public byte[] hash(String algo, String text) throws NoSuchAlgorithmException {
        if(!providers.containsKey(algo)) {
            throw new NoSuchAlgorithmException("There is no HashProvider set for the \"" + algo + "\" algorithm");
        }

        return providers.get(algo).hash(text);
    }


}
