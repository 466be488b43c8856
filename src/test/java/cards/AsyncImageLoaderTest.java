package cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.ViewDimension;

/** A card image is fetched from its url, shown and kept in the cache. */
@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

    @Test
    public void imageIsDownloadedShownAndCached() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/card.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        try {
            Context context = ApplicationProvider.getApplicationContext();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/card.png";
            LinkedBlockingQueue<Bitmap> shown = new LinkedBlockingQueue<>();
            AsyncImageLoader loader = new AsyncImageLoader();
            ImageView view = new ImageView(context);
            loader.loadImage(context, url, view, new ViewDimension(2, 2), "card-1", (v, bitmap, size) -> {
                shown.add(bitmap);
                return Unit.INSTANCE;
            });
            Bitmap first = shown.poll(10, TimeUnit.SECONDS);
            assertNotNull(first);
            assertEquals(2, first.getWidth());
            assertEquals(1, requests.get());
            assertTrue(ImageCache.companion.getInstance(context).getBitmapByUrl(url) != null);
        } finally {
            server.stop(0);
        }
    }
}
