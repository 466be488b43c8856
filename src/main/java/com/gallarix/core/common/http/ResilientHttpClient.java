/*
 * Wraps HTTP calls to the server in two paths: a request whose cache policy is not NONE is stored
 * in the retry store, the retry job is started and the caller gets null, while any other request
 * runs directly up to its retry count with a growing pause between attempts. DeviceRemoved,
 * DeviceConfiguration, ServerDown and ServerNoResponse exceptions end the attempts at once,
 * timeouts become ServerNoResponseException or NetworkConnectException depending on connectivity,
 * and other failures are retried and then rethrown as RuntimeIOException. A success resets the
 * shared connection state in serverStatus. Uploads use a fixed two-attempt loop that is skipped
 * while that state reports the server down, and getStreamWithRetry repeats the request flow with
 * its inputs passed as separate arguments.
 */
package com.gallarix.core.common.http;

import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.exceptions.DeviceConfigurationException;
import com.gallarix.core.exceptions.DeviceRemovedException;
import com.gallarix.core.exceptions.NetworkConnectException;
import com.gallarix.core.exceptions.RuntimeIOException;
import com.gallarix.core.exceptions.ServerDownException;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;

import app.policy.RetryStore;
import app.connection.state.ConnectionState;
import app.connection.state.ConnectionStateSource;
import app.logging2.SbmLogger;
import app.network3.DefaultMtpHttpClient;
import app.network3.MtpHttpClient;
import app.network3.ServerAwareClient;
import retry.RetryMsgType;
import support.TimeUtils;
import org.apache.commons.io.IOUtils;
import javax.inject.Provider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 *
 * This is a HTTP Client wrapper that does the following:
 * 1. if a retry policy was specified, queue the request for the retry mechanism.
 * 2. otherwise execute the request with a limited number of attempts.
 * 3. return the response from the inner client to the caller.
 */
public class ResilientHttpClient {

    /**
     * Passed to the retry scheduler when a queued request asks for the retry job to run now.
     */
    protected static final String logTag = "b";
    /**
     * Used only by the deprecated stream path: getStream maps each value to the matching client
     * call, and its name is stored as the method of a queued retry message.
     */
    public enum RequestMethod {
        Get,
        Post,
        Put
    }
    private final ServerAwareClient responseHandler;
    private final NetworkUtils networkUtils;
    /**
     * get() is called on every attempt, in executeRequest and getStream, so each attempt uses
     * whatever client the provider hands out at that moment.
     */
    private Provider<IHttpClient> clientProvider;
    private final Provider<DefaultMtpHttpClient> uploadClientProvider;
    private RetryStore retryMsgDao;
    private Utils utils;
    private RetryMsgQueueScheduler retryHelper;
    protected LocalServerService localServerService;
    /**
     * Connection state shared by all calls: it is reset after each success, checked before
     * uploads, and its getDelay() is called when the server fails to answer.
     */
    private ConnectionStateSource serverStatus;
    private TimeUtils idGenerator;
    /**
     * With 3 retries the pauses after successive failures are 1 x 2000, 2 x 2000 and 3 x 2000 ms.
     */
    private int retryDelayMs = 2 * 1000; // base delay, multiplied by the attempt number

    public ResilientHttpClient(Provider<IHttpClient> clientProvider,
                               Provider<DefaultMtpHttpClient> uploadClientProvider,
                               RetryStore retryMsgDao,
                               Utils utils,
                               RetryMsgQueueScheduler retryHelper,
                               LocalServerService localServerService,
                               ConnectionStateSource serverStatus,
                               TimeUtils idGenerator, ServerAwareClient responseHandler,
                               NetworkUtils networkUtils) {
        this.clientProvider = clientProvider;
        this.retryMsgDao = retryMsgDao;
        this.utils = utils;
        this.retryHelper = retryHelper;
        this.localServerService = localServerService;
        this.serverStatus = serverStatus;
        this.idGenerator = idGenerator;
        this.responseHandler = responseHandler;
        this.networkUtils = networkUtils;
        this.uploadClientProvider = uploadClientProvider;
    }

    private void deleteOverriddenRecords(HttpRequest request) {

        // Only GENERAL_OVERRIDE requests remove stored entries, and the full URL string, query
        // included, is passed as the key.
        if (request.getCachePolicy() == RetryMsgType.GENERAL_OVERRIDE) {
            SbmLogger.logInfo(String.format("Deleting all records in retry_msg table with target: %s",
                    request.getUrl().toString()));
            retryMsgDao.deleteByUrl(request.getUrl().toString());
        }
    }

    /**
     * Executes the request once and reads the response as a string.
     */
    private String executeRequest(HttpRequest request) throws IOException {

        IHttpClient client = clientProvider.get();
        Response response = null;
        try {
            logUrlEvent(request.getUrl().toString());
            response = client.execute(request.toBuilder().copy().build());

            // The body is read fully into a string here, before the finally block closes the
            // response.
            return utils.fromIoStream(responseHandler.openResponseStream(response));
        } finally {
            IOUtils.closeQuietly(response);
        }
    }

    /**
     * Returns the response body, or null when the request was handed to the retry job or when its
     * retry count is zero or less, so the loop never runs.
     */
    public String sendWithRetry(HttpRequest request) {

        responseHandler.checkServerAvailability(request.isBypassAnnounceCalls());

        int tries = request.getRetries();
        String result = null;

        /** If a connection is required but not available, throw exception */
        if (request.isMustBeConnected() && (!utils.isConnected())) {

            // If there is no connection and we have retry cache policy, add this record
            queueRetryMessage(0, request);
            throw new NetworkConnectException();
        }

        /* If we have a retry cache policy, add this record, then call to run the scheduled job now
        * */
        if (queueRetryMessage(0, request)) {
            // queueRetryMessage returns true for every policy other than NONE, so any such request
            // goes to the retry job and is never sent directly from here.
            retryHelper.startRetryJobNow(logTag);
            return null;
        } else {
            RuntimeIOException error = null;
            // Each pass makes one attempt; tries counts down from the request's retry count, and a
            // failure is followed by a pause before the next pass.
            while (tries > 0) {
                tries--;
                try {
                    result = executeRequest(request);
                    // Clears the failure from an earlier attempt so that a later success is not
                    // reported as an error.
                    error = null;
                    break;
                } catch (DeviceRemovedException e) {
                    SbmLogger.logWarningWithException("got 410 from server - device removed", e);
                    localServerService.onDeviceRemoved();
                    throw e;
                } catch (DeviceConfigurationException e) {
                    SbmLogger.logWarningWithException("got 403 from server - device configuration missing ", e);
                    throw e;
                } catch (ServerDownException e) {
                    SbmLogger.logWarningWithException("got 510 from server - server partially down ", e);
                    throw e;
                } catch (ServerNoResponseException e) {
                    SbmLogger.logWarningWithException("got 502 from server - server is down ", e);
                    serverStatus.getDelay();
                    throw e;
                } catch (InterruptedIOException e) {
                    if (e instanceof SocketTimeoutException) {
                        logUrlEventFailure("SocketTimeoutException", e);
                    } else {
                        logUrlEventFailure("got 408 timeout", e);
                    }

                } catch (Exception e) {
                    // Any other failure is kept and another attempt follows; only the most recent
                    // one is thrown once the attempts run out.
                    error = new RuntimeIOException(e.getMessage(), e);
                }

                SbmLogger.logInfo("Trying calling again");
                try {
                    // back off longer after each failed attempt
                    int factor = (request.getRetries() - tries);
                    // The pause also follows the final failed attempt before the loop ends; with 2
                    // retries the first failure leaves tries at 1 and sleeps 2000 ms, and the
                    // second leaves it at 0 and sleeps 4000 ms.
                    Thread.sleep(factor * retryDelayMs);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops trying; the recorded error from the
                    // failed attempt is then thrown below.
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            if (error != null) {
                SbmLogger.logWarningWithException("error", error);
                throw error;
            }

        }

        // Reached only after a successful attempt, or when the loop never ran.
        serverStatus.reset();

        // for override policies, delete the queued records of this target
        deleteOverriddenRecords(request);

        return result;
    }

    private void uploadFileWithRetry(String targetUrl, File file, String filename, String[] header) {
        // Read once before any attempt; later changes to the state do not stop the loop.
        ConnectionState state = serverStatus.getState();

        // check if server in down for a period of time and not call to the server
        if (state.isDown()) {
            SbmLogger.logWarning(String.format("Not trying to upload file to server. Server is down for %s until %s",
                    state.getDelay(), state.getReconnectTime()));
            // Fails at once, without contacting the server, while the shared state reports the
            // server down.
            throw new ServerNoResponseException("Server is down.");
        }

        // Uploads always get exactly two attempts, independent of any retry count.
        int tries = 2;
        RuntimeIOException error = null;
        while (tries > 0) {
            tries--;

            Response response = null;
            SbmLogger.logInfo("trying to upload [NC] " + filename);

            SbmLogger.logVerbose("trying to upload [NC]", filename, "to", targetUrl);
            // A new upload client is taken from the provider for each attempt.
            MtpHttpClient uploadClient = uploadClientProvider.get();
            try {
                logUrlEvent(targetUrl);
                response = uploadClient.upload(targetUrl, file, filename, header);

                // A null response is turned into an exception so that it is recorded and retried
                // like any other failure.
                if (response == null) {
                    throw new Exception("Unable to upload, response is null");
                }

                int responseCode = response.code();
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // is treated as a failure.
                if ((responseCode == 200)) {
                    error = null;
                    SbmLogger.logVerbose("file", filename, "uploaded successfully");
                    break;
                } else {
                    // 502 and 410 trigger side effects before the failure is raised, but neither
                    // ends the loop, so a second attempt still runs.
                    switch (responseCode) {
                        case 502:
                            serverStatus.getDelay();
                            break;
                        case 410:
                            localServerService.onDeviceRemoved();
                            break;
                        default:
                            break;
                    }

                    // The body text goes into the error message so that it appears both in the log
                    // and in the thrown RuntimeIOException.
                    String body = response.body().string();
                    final String badStatusCodeError = String.format(Locale.US,
                            "Unable to upload, bad http status code: %d\nbody: %s", responseCode, body);
                    SbmLogger.logWarning(badStatusCodeError);
                    // Caught by this method's own catch below, which wraps it as the pending
                    // error.
                    throw new Exception(badStatusCodeError);
                }
            } catch (Exception e) {
                // Every failure, including the bad-status exception above, is wrapped in
                // RuntimeIOException, and the response is closed in finally whatever the outcome.
                SbmLogger.logWarningWithException("Error while trying to upload file " + filename, e);
                error = new RuntimeIOException(e.getMessage(), e);
            } finally {
                IOUtils.closeQuietly(response);
            }

            SbmLogger.logInfo("Trying calling again");
            try {
                // back off longer after each failed attempt
                int factor = (2 - tries);
                // The pause is 2000 ms after the first failure and 4000 ms after the second; an
                // interrupt is ignored and the loop goes on.
                Thread.sleep(factor * retryDelayMs);
            } catch (InterruptedException e) {
            }

        }

        if (error != null) {
            SbmLogger.logWarningWithException("doSimpleAjaxCall error ", error);
            throw error;
        }

        // Reached only after a 200 response, because two failures leave an error that is thrown
        // above.
        serverStatus.reset();
        SbmLogger.logInfo("Uploaded File [NC]");
    }

    /**
     * Same flow as sendWithRetry with the request given as separate arguments, returning the
     * stream from getStream instead of a string. An interrupt during the pause is ignored here
     * rather than ending the loop.
     */
    @Deprecated
    public InputStream getStreamWithRetry(String targetUrl,
                                          RequestMethod method,
                                          String data,
                                          String[] header,
                                          int retries,
                                          RetryMsgType type,
                                          boolean bypassAnnounceCalls,
                                          boolean mustBeConnected) {

        responseHandler.checkServerAvailability(bypassAnnounceCalls);
        InputStream result = null;

        // if a connection is required but not available, throw exception
        if (mustBeConnected && (!utils.isConnected())) {

            // If there is no connection and we have retry cache policy, add this record
            queueRetryRequest(0, type, targetUrl, method, data, header, retries);
            throw new NetworkConnectException();
        }

        /* If we have a retry cache policy, add this record, then call to run the scheduled job now
        * */
        if (queueRetryRequest(0, type, targetUrl, method, data, header, retries)) {
            retryHelper.startRetryJobNow(logTag);
            return null;
        } else {
            RuntimeIOException error = null;
            // The caller's retries value sets both the attempt count and the base for the pause
            // factor below.
            int tries = retries;

            while (tries > 0) {
                tries--;

                try {
                    result = getStream(targetUrl, method, data, header);
                    error = null;
                    break;
                } catch (DeviceRemovedException e) {
                    SbmLogger.logWarningWithException("got 410 from server - device removed", e);
                    localServerService.onDeviceRemoved();
                    throw e;
                } catch (DeviceConfigurationException e) {
                    SbmLogger.logWarningWithException("got 403 from server - device configuration missing ", e);
                    throw e;
                } catch (ServerDownException e) {
                    SbmLogger.logWarningWithException("got 510 from server - server partially down ", e);
                    throw e;
                } catch (ServerNoResponseException e) {
                    SbmLogger.logWarningWithException("got 502 from server - server is down ", e);
                    serverStatus.getDelay();
                    throw e;
                } catch (InterruptedIOException e) {
                    if (e instanceof SocketTimeoutException) {
                        logUrlEventFailure("SocketTimeoutException", e);
                    } else {
                        logUrlEventFailure("got 408 timeout", e);
                    }

                } catch (Exception e) {
                    error = new RuntimeIOException(e.getMessage(), e);
                }

                SbmLogger.logInfo("Trying calling again");
                try {
                    // back off longer after each failed attempt
                    int factor = (retries - tries);
                    // With retries 3 the factor is 1, 2 and then 3 after successive failures,
                    // giving pauses of 2000, 4000 and 6000 ms.
                    Thread.sleep(factor * retryDelayMs);
                } catch (InterruptedException e) {
                }
            }

            if (error != null) {
                SbmLogger.logWarningWithException("error", error);
                throw error;
            }
        }

        serverStatus.reset();

        // for override policies, delete the queued records of this target
        deleteOverrideRecords(type, targetUrl);
        return result;
    }

    /**
     * Never returns normally: after resetting the network time it raises ServerNoResponseException
     * when a connection exists and NetworkConnectException otherwise.
     */
    private void logUrlEventFailure(String message, Exception e) {
        SbmLogger.logWarningWithException(message, e);
        networkUtils.resetCurrentBssidTime();
        if (utils.isConnected()) {
            // we got connected, something is wrong with server
            serverStatus.getDelay();
            throw new ServerNoResponseException(e.getMessage());
        } else {
            SbmLogger.logWarning("there is no connection - probably captive network");
            throw new NetworkConnectException();
        }
    }

    private void deleteOverrideRecords(RetryMsgType type, String targetUrl) {

        if (type == RetryMsgType.GENERAL_OVERRIDE) {
            SbmLogger.logInfo(String.format("Deleting all records in retry_msg table with target: %s",
                    targetUrl));
            retryMsgDao.deleteByUrl(targetUrl);
        }
    }

    /**
     * Callers here always pass tries as 0, so shouldRetry passes and the outcome depends only on
     * the cache policy.
     */
    private boolean queueRetryMessage(int tries, HttpRequest request) {

        boolean ret = false;

        if (shouldRetry(tries) && request.getCachePolicy() != RetryMsgType.NONE) {
            String formattedHeaders;
            // Format headers
            if (request.getHeaders().size() == 0) {

                // Signifying no headers
                formattedHeaders = null;
            } else {
                // Newlines in the headers' string form become '$' and the last character is
                // dropped, so a form such as "A: 1\nB: 2\n" is stored as "A: 1$B: 2".
                formattedHeaders = request.getHeaders().toString().replace('\n', '$');

                if (formattedHeaders.length() > 0) {
                    formattedHeaders = formattedHeaders.substring(0, formattedHeaders.length() - 1);
                }
            }
            // Stores the request's own retry count with the message, so the retry job gets the
            // URL, policy name, method, body and headers in this order.
            RetryMsg retryMsg = new RetryMsg(request.getUrl().toString(),
                    request.getCachePolicy().name(),
                    request.getMethod().name(),
                    request.getBody(),
                    formattedHeaders,
                    request.getRetries(),
                    idGenerator.daysFromNow(3));

            String msgTarget = retryMsg.targetUrl != null && !retryMsg.targetUrl.isEmpty()
                    ? retryMsg.targetUrl.substring(0,
                    retryMsg.targetUrl.indexOf("?") == -1
                            ? retryMsg.targetUrl.length()
                            : retryMsg.targetUrl.indexOf("?"))
                    : "";

            switch (request.getCachePolicy()) {
                case GENERAL:
                    retryMsgDao.insert(retryMsg);
                    SbmLogger.logInfo(String.format("Message %s was added to retry mechanism DB.", msgTarget));
                    break;
                // An override entry is written with upsert instead of insert, and its stored type
                // is rewritten to GENERAL first.
                case GENERAL_OVERRIDE:
                    retryMsg.retryType = RetryMsgType.GENERAL.name();
                    retryMsgDao.upsert(retryMsg);
                    SbmLogger.logInfo(String.format("Message %s was updated in retry mechanism DB.", msgTarget));
                    break;
                // Other policies that are not NONE store nothing, yet the method still returns
                // true, so the caller starts the retry job and returns null.
                default:
                    break;
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Same as queueRetryMessage, for the deprecated path, where the headers arrive as a string
     * array instead of inside a request.
     */
    private boolean queueRetryRequest(int tries,
                                      RetryMsgType type,
                                      String targetUrl,
                                      RequestMethod method,
                                      String data,
                                      String header[],
                                      int retries) {

        boolean ret = false;

        if (shouldRetry(tries) && type != RetryMsgType.NONE) {
            String formattedHeaders;
            // Format headers
            if (header == null) {

                // Signifying no headers
                formattedHeaders = null;
            } else {
                // Each header is followed by '$' and the last one is trimmed, so {"A: 1", "B: 2"}
                // becomes "A: 1$B: 2"; an empty array gives "" rather than null.
                StringBuilder sb = new StringBuilder();
                for (String h : header) {
                    sb.append(h).append("$");
                }
                formattedHeaders = sb.toString();

                if (formattedHeaders.length() > 0) {
                    formattedHeaders = formattedHeaders.substring(0, formattedHeaders.length() - 1);
                }
            }
            RetryMsg retryMsg = new RetryMsg(targetUrl,
                    type.name(),
                    method.name(),
                    data,
                    formattedHeaders,
                    retries,
                    idGenerator.daysFromNow(3));

            String msgTarget = retryMsg.targetUrl != null && !retryMsg.targetUrl.isEmpty()
                    ? retryMsg.targetUrl.substring(0,
                    retryMsg.targetUrl.indexOf("?") == -1
                            ? retryMsg.targetUrl.length()
                            : retryMsg.targetUrl.indexOf("?"))
                    : "";

            switch (type) {
                case GENERAL:
                    retryMsgDao.insert(retryMsg);
                    SbmLogger.logInfo(String.format("Message %s was added to retry mechanism DB.", msgTarget));
                    break;
                case GENERAL_OVERRIDE:
                    retryMsg.retryType = RetryMsgType.GENERAL.name();
                    retryMsgDao.upsert(retryMsg);
                    SbmLogger.logInfo(String.format("Message %s was updated in retry mechanism DB.", msgTarget));
                    break;
                default:
                    break;
            }
            ret = true;
        }

        return ret;
    }

    public void uploadFile(String targetUrl, File file, String filename, String[] header) {
        uploadFileWithRetry(targetUrl, file, filename, header);
    }

    private void logUrlEvent(String targetUrl) {
        HttpUrl url = HttpUrl.parse(targetUrl);
        if (url != null) {
            List<String> pathSegments = url.pathSegments();
            if (pathSegments != null && pathSegments.size() > 0) {
                String last = pathSegments.get(pathSegments.size() - 1);
                if (last.equals("api")) {
                    last = getApiName(url);
                }
                localServerService.logEvent("URL_" + last, "Url: " + url.toString());
            }
        }
    }

    /**
     * Returns the last dot-separated part of apiClass, for example "Status" from "com.x.Status",
     * or "api" when the parameter is absent.
     */
    private String getApiName(HttpUrl url) {
        final String apiClass = url.queryParameter("apiClass");
        String apiPath[] = apiClass != null ? apiClass.split("\\.") : null;
        return ((apiPath != null) && (apiPath.length > 0)) ? apiPath[apiPath.length - 1] : "api";
    }

    /**
     * Takes a client from the provider, sends the request with the call that matches the method
     * and returns the stream opened from the response.
     */
    private InputStream getStream(String targetUrl, RequestMethod method, String data, String[] headers) throws IOException {
        IHttpClient client = clientProvider.get();
        Response response = null;
        logUrlEvent(targetUrl);
        try {
            switch (method) {
                case Get:
                    response = client.get(targetUrl, headers);
                    break;
                case Post:
                    response = client.post(targetUrl, data, headers);
                    break;
                case Put:
                    response = client.put(targetUrl, data, headers);
                    break;
                default:
                    response = client.get(targetUrl, headers);
                    break;
            }

            return responseHandler.openResponseStream(response);
        } finally {
            IOUtils.closeQuietly(response);
        }
    }

    /**
     * Only a value of exactly 1 blocks queueing; every caller here passes 0.
     */
    private boolean shouldRetry(int tries) {
        return tries != 1;
    }
}
