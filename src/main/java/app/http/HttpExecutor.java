package app.http;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.log.ConnectionInfo;
import app.log.D360Logger;
import app.log.RandomUtil;
import app.log.TimeUtil;

/**
 * Executes HTTP requests and parses the corresponding HTTP responses into {@link HttpResponse} objects.
 * <p>You can use HttpExecutor class to run an {@link HttpRequest} for use in a connection</p>
 */
public class HttpExecutor {

    /**
     * Holds a reference to a HttpUrlConnection
     */
    private HttpURLConnection connection = null;

    /** The socket factory for the connection. */
    private SSLSocketFactory socketFactory = null;

    /** A reference to the current application context. */
    private final Context context;

    /** The caching directory path. */
    private static String cacheDirectory;

    /**
     * Creates a new executor.
     * @param context       The current context.
     * @param socketFactory The factory applied to HTTPS connections, may be null.
     */
    public HttpExecutor(final Context context, final SSLSocketFactory socketFactory) {

        this.context = context;
        // A null factory leaves HTTPS connections on the platform default socket factory.
        this.socketFactory = socketFactory;
    }

    /**
     * Returns the common HTTP response data.
     *
     * @param connection The connection to obtain the information from.
     * @return Returns the already configured HttpResponse instance.
     */
    private HttpResponse applyCommonResponseData(HttpURLConnection connection) {

        // A fresh response per call. Its status stays -1 if the code cannot be read.
        HttpResponse response = new HttpResponse();

        response.setContentType(connection.getContentType());
        response.setHeaders(connection.getHeaderFields());
        // Records the connection's current URL. applyRedirectInfo may later replace it with the
        // request URL.
        response.setOriginalUrl(connection.getURL().toString());

        try {

            // getResponseCode connects if needed and blocks until the status line arrives.
            response.setStatusCode(connection.getResponseCode());
        } catch (IOException ex) {

            D360Logger.error("[HttpExecutor#applyCommonResponseData()] Can't obtain the HTTP response code. Message: " + ex.getMessage());
            ex.printStackTrace();
        }

        return response;
    }

    /**
     * Applies the provided socket factory to the connection on API level 16 and above.
     * @param httpsConnection The HTTPS connection to apply the socket settings to
     * @return The updated HttpsUrlConnection object
     */
    private HttpsURLConnection applySSLSocketSettings(HttpsURLConnection httpsConnection, SSLSocketFactory internalSocketFactory) {

        // Below API 16 the provided factory is not applied, and the connection keeps the default
        // one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            D360Logger.debug("[HttpExecutor#" + "applySSLSocketSettings()" + "] Can't apply TLSv1.1+ on API level < 16");

        } else {

            D360Logger.debug("[HttpExecutor#" + "applySSLSocketSettings()" + "] Applying internal SSLSocketFactory to the HTTPS connection");
            httpsConnection.setSSLSocketFactory(internalSocketFactory);
        }

        return httpsConnection;
    }

    /**
     * Checks the provided connections URL and sets the {@link HttpResponse} redirection fields.
     *
     * @param connection The connection to verify.
     * @param request    The originally performed request.
     * @param response   The response to set the data to.
     * @return Returns the defined HttpResponse instance.
     */
    private HttpResponse applyRedirectInfo(HttpURLConnection connection, HttpRequest request, HttpResponse response) {

        // A null connection or URL returns null, discarding the response built so far;
        // executeRequest then returns null.
        if (connection != null && connection.getURL() != null) {

            String targetUrl = connection.getURL().toString();

            // Compared with request.getUrl() as it stands now. getFinalConnection rewrites that
            // URL to each Location it follows, so only a difference remaining after that rewrite
            // marks a redirect.
            if (!targetUrl.equals(request.getUrl())) {

                response.setRedirected(true);
                response.setOriginalUrl(request.getUrl());
                response.setTargetUrl(targetUrl);
            }

            return response;
        }

        return null;
    }

    /**
     * Creates a connection using the provided request data.
     * If the creation fails, logs an error and returns {@code null}.
     *
     * @param request The request to use for the connection creation.
     * @return The new connection instance.
     */
    private HttpURLConnection createConnection(HttpRequest request) {

        URL url = null;

        try {

            // A malformed URL is logged and leaves url null, so the method returns null.
            url = new URL(request.getUrl());
        } catch (MalformedURLException ex) {

            D360Logger.error("[HttpExecutor#createConnection()] Incorrect URL given. Can't continue with the request. Message: " + ex.getMessage());
        }

        HttpURLConnection connection = null;

        if (url != null) {

            try {

                // openConnection does not connect yet, so the timeout, redirect policy and socket
                // factory set below still take effect.
                connection = (HttpURLConnection) url.openConnection();

                // Explicitly apply the configured timeout.
                connection.setConnectTimeout(request.getTimeout());
                // Also use default behavior for redirections.
                connection.setInstanceFollowRedirects(true);

                // Apply method to connection (before the redirect check connects it)
                if (request.getMethod() != null) {

                    // An unsupported method is logged, and the connection keeps its previous
                    // method.
                    try {

                        // If a specific HTTP method has been used.
                        connection.setRequestMethod(request.getMethod());

                    } catch (ProtocolException ex) {

                        D360Logger.error("[HttpExecutor#" + "createConnection()" + "] Can't use selected HTTP method: " + request.getMethod() + ". Message: " + ex.getMessage());
                    }
                }

                // Apply headers to connection
                if (!request.getHeaders().isEmpty()) {

                    // setRequestProperty replaces any value already set under the same name.
                    for (Map.Entry<String, String> next : request.getHeaders().entrySet()) {

                        // If any headers are set.
                        connection.setRequestProperty(next.getKey(), next.getValue());
                    }
                }

                // Apply internal SSLSocketFactory for: secure HTTP connection.
                if (socketFactory != null && connection instanceof HttpsURLConnection) {

                    // Only HTTPS connections with a non-null factory are changed.
                    connection = applySSLSocketSettings((HttpsURLConnection) connection, socketFactory);
                }


            } catch (IOException ex) {

                D360Logger.error("[HttpExecutor#createConnection()] Unable to open URL connection. Message: " + ex.getMessage());
            }
        }

        return connection;
    }

    /**
     * Returns the path of the file cache directory.
     *
     * @param context The current context.
     * @return The caching directory to be used.
     */
    public static String getCacheDirectory(Context context) {

        // Construct folder path to the downloaded file.
        if (cacheDirectory == null) {

            // Computed once and kept in a static field. Later calls ignore their context, so every
            // executor shares the first path, the cache dir plus "/acme".
            cacheDirectory = context.getCacheDir() + "/acme";
        }

        return cacheDirectory;
    }

    /**
     * Saves the response contents to a file in the cache directory.
     *
     * @param connection The connection to download.
     * @param stream     The open stream to receive file contents.
     * @return The response holding the cached file path, or null if the cache directory is unavailable.
     */
    private HttpResponse getCachedContentsInResponse(HttpURLConnection connection, InputStream stream) {

        // This reads the status and headers before the directory check. When the directory is
        // unavailable, that response is discarded and null returned.
        HttpResponse response = applyCommonResponseData(connection);
        // Check both: file existence and directory existence.
        String folderPath = getCacheDirectory(context);

        if (!ensureDirectory(folderPath)) {

            return null;
        }

        // Construct path to the downloaded file.
        String fileName = "dialog_download" + "_" + TimeUtil.currentTimeString() + "_" + RandomUtil.randomInt();
        // Uniqueness of the file rests on the time string and random number together. A clash
        // would truncate and overwrite an earlier download.
        String completePath = folderPath + "/" + fileName;
        boolean success = false;
        OutputStream output = null;

        // Open file for writing.
        try {

            output = new FileOutputStream(completePath);
            byte[] buffer = new byte[4096]; // read in with 4K chunks.
            int readLength;

            // read returns -1 only at end of stream, and each chunk writes just the bytes actually
            // read.
            while ((readLength = stream.read(buffer)) != -1) {

                output.write(buffer, 0, readLength);
            }

            output.flush();
            output.close();

            // Set only after flush and close succeed, so the response gets a path only for a
            // complete write.
            success = true;
        } catch (IOException e) {

            D360Logger.error("[HttpExecutor#" + "getCachedContentsInResponse()" + "] Can't download the file");
        } finally {

            closeQuietly(output);
            closeQuietly(stream);
        }

        if (success) {

            response.setCachedFilePath(completePath);
        }

        return response;
    }

    /**
     * Fetches connection if required.
     *
     * @param request The request to be executed.
     * @return Returns the established connection or null when obtaining it failed.
     * @throws ProtocolException when too many redirections occurred.
     */
    private HttpURLConnection obtainConnection(HttpRequest request) throws ProtocolException {

        // A connection set before this call is used as is; a new one is made only when none
        // is held.
        HttpURLConnection connection = getConnection();

        if (connection == null) {

            // GET and HEAD go through redirect resolution, and other methods connect directly.
            // contentEquals is case-sensitive, so "get" counts as another method.
            if (!request.getMethod().contentEquals("GET") && !request.getMethod().contentEquals("HEAD")) {

                connection = createConnection(request);

            } else {

                connection = getFinalConnection(request.getUrl(), request, 0);
            }

            // Stored for the request currently being executed.
            setConnection(connection);
        }

        return connection;
    }

    /**
     * Determines the final redirect URL that is followed to reach the actual content.
     *
     * @param url           The initial location of content
     * @param originRequest The originally received request.
     * @param redirectCount Count of redirects that has already occurred.
     * @return Returns the established connection with redirections
     * @throws ProtocolException when maximum of 10 redirections has been reached.
     */
    private HttpURLConnection getFinalConnection(String url, HttpRequest originRequest, int redirectCount) throws ProtocolException {

        D360Logger.debug("[HttpExecutor#" + "getFinalConnection()" + "] Request url: " + url);

        if (redirectCount == 1) {

            D360Logger.debug("[HttpExecutor#" + "getFinalConnection()" + "] Is redirected " + redirectCount + " time.");

        } else if (redirectCount > 1) {

            D360Logger.debug("[HttpExecutor#" + "getFinalConnection()" + "] Is redirected " + redirectCount + " times.");
        }

        // The count starts at 0, so ten redirects are followed and the call made with count 10
        // throws before connecting.
        if (redirectCount >= 10) {

            throw new ProtocolException("Too many redirects");
        }

        // Connects to originRequest's URL, which was set to the new Location before the recursive
        // call; the url parameter is only logged.
        HttpURLConnection connection = createConnection(originRequest);

        // Redirects are followed manually.
        if (connection != null) {

            int status;

            // getResponseCode sends the request and reads the status, so the connection is already
            // connected when returned.
            try {

                // Obtain the resulting status code.
                status = connection.getResponseCode();
                D360Logger.debug("[HttpExecutor#" + "getFinalConnection()" + "] Connection status: " + status);

            } catch (IOException ex) {

                D360Logger.error("[HttpExecutor#" + "getFinalConnection()" + "] Can't obtain the HTTP response code. Message: " + ex.getMessage());
                // The connection is still returned without a status, so the caller proceeds with
                // it.
                return connection;
            }

            // Only 301, 302 and 303 are followed here; 307, 308 and all other codes end the chain.
            if (status == HttpURLConnection.HTTP_MOVED_PERM /* 301 */
                    || status == HttpURLConnection.HTTP_MOVED_TEMP /* 302 */
                    || status == HttpURLConnection.HTTP_SEE_OTHER /* 303 */) {

                // Reuse the request object.
                redirectCount++;
                String newUrl = connection.getHeaderField("Location");

                // A redirect from HTTPS to plain HTTP is not followed.
                if (connection instanceof HttpsURLConnection && newUrl != null
                        && newUrl.regionMatches(true, 0, "http:", 0, 5)) {

                    return connection;
                }

                connection.disconnect();
                // This mutates the caller's request, which keeps the last URL after the call
                // returns.
                originRequest.setUrl(newUrl);

                connection = getFinalConnection(newUrl, originRequest, redirectCount);
            }
        }

        return connection;
    }

    /**
     * Reads the contents of the input stream and converts it to the byte array to be assigned to the {@link HttpResponse}.
     *
     * @param connection The connection to obtain the content from.
     * @param stream     Input stream for http response to obtain data from.
     * @return Returns the pre-configured {@link HttpResponse}.
     */
    private HttpResponse getRawContentsInResponse(HttpURLConnection connection, InputStream stream) {

        HttpResponse response = applyCommonResponseData(connection);

        byte[] responseByteArray = null;

        if (stream != null) {

            try {

                byte[] buffer = new byte[4096];
                int readLength;

                ByteArrayOutputStream output = new ByteArrayOutputStream();

                while (true) {

                    // For a non-empty buffer, read blocks until data arrives or returns -1 at end,
                    // so the loop ends only at end of stream.
                    readLength = stream.read(buffer);

                    if (readLength > 0) {

                        output.write(buffer, 0, readLength);
                    } else {

                        break;
                    }
                }

                // An empty body yields an empty array, not null, so content is still set.
                responseByteArray = output.toByteArray();
                stream.close();
            } catch (IOException ex) {

                D360Logger.error("[HttpExecutor#getRawContentsInResponse()] IOException caught while converting the HTTP response. Message: " + ex.getMessage());
            }
        }

        // Content stays null if the stream was null or reading failed.
        if (responseByteArray != null) {

            response.setContent(responseByteArray);
        }

        return response;
    }

    /**
     * Adds the HTTP body to the provided base connection, by creating an output stream and flushing the request
     * string content.
     *
     * @param connection The connection to use for writing..
     * @param request    The request holding the content for submission.
     */
    private void sendRequestContents(HttpURLConnection connection, HttpRequest request) {

        if (request.getBody() != null) {

            // Output mode and fixed-length streaming must be set before the connection is made;
            // HttpURLConnection rejects them afterwards.
            connection.setDoOutput(true);

            // getBytes() uses the platform default charset, UTF-8 on Android. The length counts
            // bytes, so "é" is 2, not 1.
            byte[] bytes = request.getBody().getBytes();
            // The declared length must equal the bytes written, or the stream fails on write or
            // close.
            connection.setFixedLengthStreamingMode(bytes.length);

            BufferedOutputStream out = null;

            try {

                out = new BufferedOutputStream(connection.getOutputStream());
            } catch (Exception ex) {

                D360Logger.error("[HttpExecutor#" + "sendRequestContents()" + "] Failed to open output stream. Message: " + ex.getMessage());
                ex.printStackTrace();
            }

            int nRead;
            byte[] data = new byte[4096];

            InputStream input = new ByteArrayInputStream(bytes);

            // If the stream could not be opened, the body is not sent and the failure is only
            // logged.
            if (out != null) {

                try {

                    while ((nRead = input.read(data)) != -1) {

                        out.write(data, 0, nRead);
                    }

                    out.flush();
                    out.close();
                } catch (IOException ex) {

                    D360Logger.error("[HttpExecutor#" + "sendRequestContents()" + "] Can't write to the output stream. Message: " + ex.getMessage());
                    closeQuietly(out);
                }
            }
        }
    }

    /**
     * Creates the specified directory in the file system, if it is not present.
     *
     * @param folderPath The path to ensure.
     * @return Returns {@code true} when the folder has been created successfully or is present,
     * {@code false} if the provided path matches a file (not folder) or could not be created.
     */
    private boolean ensureDirectory(String folderPath) {

        File folder = new File(folderPath);

        if (!folder.exists()) {

            // mkdirs also creates missing parents; false means creation failed.
            return folder.mkdirs();

        } else if (!folder.isDirectory()) {

            // An existing file at the path blocks the directory.
            return false;
        }

        return true;
    }

    /**
     * Executes the provided HTTP request and parses the response. Receiving the response actually requires the
     * called to manually parse the response and inspect the HTTP status code.
     *
     * @param request The request to be performed.
     * @return the pre-configured and ready to use {@link HttpResponse}.
     * @throws IOException when the response code could not be obtained.
     */
    public HttpResponse execute(HttpRequest request) throws IOException {

        // The body is kept in memory rather than written to a file.
        return executeRequest(request, false);
    }

    /**
     * Executes the provided HTTP request and parses the response. Receiving the response actually requires the caller to
     * manually parse the response and inspect the HTTP status code.
     *
     * @param request       The request to be performed.
     * @param isContentFile Defines if the response body is saved to a cached file instead of being kept in memory.
     * @return the pre-configured and ready to use {@link HttpResponse}.
     * @throws IOException when the response code could not be obtained.
     */
    public HttpResponse executeRequest(HttpRequest request, boolean isContentFile) throws IOException {

        HttpURLConnection connection = null;
        HttpResponse result = null;

        // Offline, nothing is attempted and null is returned.
        if (ConnectionInfo.isConnected(this.context)) {

            try {

                // A redirect-limit ProtocolException is logged. The connection stays null, so the
                // result is null.
                connection = obtainConnection(request);
            } catch (ProtocolException ex) {

                D360Logger.error("[HttpExecutor#" + "execute()" + "] Can't get connection. Message: " + ex.getMessage());
            }

            // No connection => 'null' return.
            if (connection != null) {

                // The stored connection serves this request only.
                setConnection(null);

                // Add body content to connection
                if (request.getBody() != null) {

                    sendRequestContents(connection, request);
                }

                try {

                    // HttpURLConnection throws here for error statuses such as 404, so the catch
                    // below builds a response with status and headers but no content.
                    BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());

                    if (!isContentFile) {

                        result = getRawContentsInResponse(connection, inputStream);

                    } else {

                        // The cached variant returns null when the cache directory is unavailable.
                        result = getCachedContentsInResponse(connection, inputStream);
                    }
                } catch (IOException e) {

                    D360Logger.debug(String.format("[%s#execute()] Can't create InputStream!", "HttpExecutor"));
                    result = new HttpResponse();
                    // getResponseCode may throw here too; that IOException leaves this method, as
                    // declared.
                    result.setStatusCode(connection.getResponseCode());
                    result.setHeaders(connection.getHeaderFields());
                }

                // Apply redirect data to response.
                if (result != null) {

                    result = applyRedirectInfo(connection, request, result);
                }

            }
        } else {

            D360Logger.debug("[HttpExecutor#" + "execute()" + "] " + "There is no active connection. Aborting the request");
        }

        // Null when offline or when no connection could be obtained.
        return result;
    }

    public HttpURLConnection getConnection() {

        return connection;
    }

    private static void closeQuietly(Closeable closeable) {

        if (closeable != null) {

            try {

                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public HttpExecutor setConnection(HttpURLConnection connection) {

        // Passing null clears the stored connection, so the next obtainConnection opens a new one.
        this.connection = connection;
        return this;
    }
}
