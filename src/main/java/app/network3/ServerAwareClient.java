package app.network3;

import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.exceptions.ServerNoResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import app.connection.state.ConnectionState;
import app.connection.state.ConnectionStateSource;
import app.logging2.SbmLogger;
import lombok.SneakyThrows;
import okhttp3.Response;

/**
 * Common functionality for server aware http clients.
 **/
public abstract class ServerAwareClient {

    private final ConnectionStateSource serverStatusProvider;
    protected final Utils utils;

    protected ServerAwareClient(ConnectionStateSource serverStatusProvider, Utils utils) {
        this.serverStatusProvider = serverStatusProvider;
        this.utils = utils;
    }

    /**
     * Checks if the server is available in order to allow a call to it
     * @param isAgentInitiated whether a down server should stop the call
     */
    @SneakyThrows
    public void checkServerAvailability(boolean isAgentInitiated) {

        // Only agent-initiated calls are blocked. Other calls proceed even while the state reports
        // the server as down.
        ConnectionState status = serverStatusProvider.getState();
        if (isAgentInitiated && status.isDown()) {
            long delayMs = status.getDelay();
            // Whole minutes, rounded down: a delay of 90,000 ms is logged as 1 minute.
            long minutesDowntime = TimeUnit.MILLISECONDS.toMinutes(delayMs);

            String localTimeString = utils.formatDate(status.getReconnectTime());

            SbmLogger.logWarning(String.format("Not trying to call server. Server is down for %s minutes until %s", minutesDowntime, localTimeString));
            // The call is refused before any network request is made.
            throw new ServerNoResponseException("Server is down.");
        }
    }


    /**
     * Reads the given response
     * @param response The response
     * @return The response as stream
     */
    public abstract InputStream openResponseStream(Response response) throws IOException;

}
