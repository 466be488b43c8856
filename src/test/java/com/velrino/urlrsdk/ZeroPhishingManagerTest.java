package com.velrino.urlrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import de.telekom.protectmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ZeroPhishingManagerTest {

    @Test
    public void engineGetsItsProjectAndTheAppsBlockPage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        UrlReputationSdk.setContext(app);
        String blockPageAsset = app.getString(R.string.onp_zp_block_page);

        // As the VPN process's init does, with the asset ZaApplication names.
        assertTrue(ZeroPhishingManager.prepareZP(app, blockPageAsset));

        File zp = new File(app.getFilesDir(), "nodejs-project/4.4.73.0-SNAPSHOT");
        // The engine's project is unpacked from the gzipped assets; the block page is served from
        // block_page_zp.html.
        assertTrue(new String(Files.readAllBytes(new File(zp, "package.json").toPath()),
                StandardCharsets.UTF_8).contains("\"name\""));
        try (InputStream asset = app.getAssets().open(blockPageAsset)) {
            assertEquals(new String(asset.readAllBytes(), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(new File(zp, "block_page_zp.html").toPath()), StandardCharsets.UTF_8));
        }
    }
}
