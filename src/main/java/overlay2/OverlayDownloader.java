/*
 * Fetches an overlay's page with an HTTP GET to its definition URL and packs the outcome into an
 * OverlayContent. On success, the response body becomes the title text and the final URL (after
 * any redirect) becomes the label. On failure, a short description of what went wrong is written
 * into the content's url field instead. The request's response is awaited before the method
 * returns.
 */
package overlay2;

import android.content.Context;

import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import java.io.IOException;

import app.http.HttpExecutor;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.TlsSocketFactory;

import app.log.D360Logger;

import inapp.overlay.OverlayContent;
import inapp.overlay.OverlayDefinition;

import overlay.OverlayConverter;

public class OverlayDownloader implements OverlayConverter {
    private Context context;

    public OverlayDownloader(Context context) {
        this.context = context;
    }

    @Override
    public OverlayContent convert(Overlay overlay) {
        OverlayContent content = new OverlayContent();
        OverlayDefinition definition = (OverlayDefinition) overlay.getDefinition();

        if (definition != null) {
            HttpRequest request = new HttpRequest();
            request.setMethod("GET");
            request.setUrl(definition.getUrl());

            // A new executor with a freshly created TLS socket factory is built for each call.
            HttpExecutor httpExecutor = new HttpExecutor(context, TlsSocketFactory.createInstance());

            HttpResponse response = null;
            try {
                // An IOException leaves response null, which is then recorded as a null response.
                response = httpExecutor.execute(request);
            } catch (IOException e) {
                D360Logger.debug("[HtmlOverlayClient#preloadOverlay()] Unable to download the overlay. Message: " + e.getMessage());
            }

            if (response != null) {
                int responseCode = response.getStatusCode();
                if (response.isSuccessful()) {
                    // The body bytes are decoded with the platform default charset.
                    content.setTitle(new String(response.getContent()));
                    if (response.isRedirected()) {
                        // After a redirect, the URL actually reached is kept instead of the
                        // requested one.
                        content.setLabel(response.getTargetUrl());
                    } else {
                        content.setLabel(response.getOriginalUrl());
                    }
                } else {
                    content.setUrl("The Request has failed. Response code: " + responseCode);
                }
            } else {
                content.setUrl("The Http response is null");
            }
        } else {
            content.setUrl("The Overlay doesn't have a definition.");
        }

        return content;
    }
}
