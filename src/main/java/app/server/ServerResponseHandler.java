/*
 * Turns raw HTTP responses from the server into either a buffered body stream or a typed
 * exception, and feeds each outcome into the authorization tracker. openResponseStream checks the
 * status code first. A 403 whose JSON message is Invalid_API_key records the failure and notifies
 * the local server service before throwing, while a 200 resets the attempt count.
 * checkServerAvailability runs the inherited check and then refuses the call while the tracker
 * disallows authorization, so failures recorded here hold back later calls.
 */
package app.server;

import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.exceptions.AuthorizationException;
import com.gallarix.core.exceptions.DeviceRemovedException;
import com.gallarix.core.exceptions.ServerDownException;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.server.LocalServerService;

import app.prefs.AuthorizationTracker;
import org.apache.commons.lang3.StringUtils;
import app.connection.state.ConnectionStateSource;
import app.network3.ServerAwareClient;
import app.logging2.SbmLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponseHandler extends ServerAwareClient {

    /**
     * Authorization state used in three places: marked failed on an invalid key, reset on any 200,
     * and consulted before calls in checkServerAvailability.
     */
    private final AuthorizationTracker authManager;
    private final LocalServerService localServer;

    public ServerResponseHandler(ConnectionStateSource connectionState, Utils utils, AuthorizationTracker authManager, LocalServerService localServer) {
        super(connectionState, utils);
        this.authManager = authManager;
        this.localServer = localServer;
    }

    @Override
    public InputStream openResponseStream(Response response) throws IOException {
        // error response handling
        int code = response.code();
        SbmLogger.logVerbose("server resp code: " + code);
        String message = null;
        if (code == 403) {
            // check if I got INVALID_API_KEY
            ResponseBody body = response.body();
            if (body != null) {
                message = body.string();

                if (StringUtils.isNotEmpty(message)) {
                    try {
                        JSONObject json = new JSONObject(message);
                        // getString throws JSONException when the key is missing, so a 403 body
                        // without a message field is only logged and then ends as the generic
                        // IOException below.
                        String server_message = json.getString("message");
                        if ("Invalid_API_key".equals(server_message)) {
                            authManager.markAuthorizationFailed();
                            localServer.onAuthorizationFailed();
                            throw new ServerDownException("Got 403 from server with invalid api key");
                        }

                    } catch (JSONException e) {
                        SbmLogger.logErrorWithException("Failed to parse response message", e);
                    }
                }
            }

        } else if (code == 502) {
            throw new ServerNoResponseException("Got 502 from server");
        } else if (code == 410) {
            throw new DeviceRemovedException("Got 410 from server - device removed");
        } else if (code == 408) {
            throw new InterruptedIOException("Got 408 - request timeout");
        }

        // Every code other than 200 lands here, including other 2xx codes such as 204 and any 403
        // that did not carry the invalid key message.
        if (code != 200) {
            SbmLogger.logWarning("request failed");
            ResponseBody body = response.body();
            if (body != null) {
                // the 403 branch may already have read the body, which can only be read once
                String bodyStr = message != null ? message : body.string();
                throw new IOException("Code " + code + ", Body: " + bodyStr);
            } else {
                throw new IOException("Code " + code);
            }
        }

        // got 200
        authManager.resetAuthorizationAttempts();
        InputStream result = null;
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // bytes() reads the whole body into memory, so the returned stream stays readable
            // after the connection is released; when there is no body the method returns null.
            result = new ByteArrayInputStream(responseBody.bytes());
        }

        return result;
    }

    @Override
    public void checkServerAvailability(boolean firstApiCall) {
        super.checkServerAvailability(firstApiCall);

        // Runs after the parent check, so the parent's own availability errors are raised before
        // this authorization gate.
        if (!authManager.isAuthorizationAllowed()) {
            throw new AuthorizationException("We need to wait longer before trying to call the server");
        }
    }
}
