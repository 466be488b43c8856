package push;

/**
 * Fetches the device's push token and hands it on when it arrives.
 */
public interface TokenRetriever {
    void retrieveToken();
}
