/*
 * Dagger factory for OddDownloadJobHandler. create keeps the provider. get fetches a downloader
 * from it on each call and builds a new handler through newInstance, which callers already holding
 * a downloader can also call directly.
 */
package elbefen;

import com.gallarix.core.policy.OddYaraDownloader;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class OddDownloadJobHandlerFactory implements Factory<OddDownloadJobHandler> {
    private final Provider<OddYaraDownloader> policyProvider;

    public OddDownloadJobHandlerFactory(Provider<OddYaraDownloader> policyProvider) {
        this.policyProvider = policyProvider;
    }

    @Override
    public OddDownloadJobHandler get() {
        return newInstance(policyProvider.get());
    }

    public static OddDownloadJobHandler newInstance(OddYaraDownloader oddYaraDownloader) {
        return new OddDownloadJobHandler(oddYaraDownloader);
    }

    public static OddDownloadJobHandlerFactory create(Provider<OddYaraDownloader> policyProvider) {
        return new OddDownloadJobHandlerFactory(policyProvider);
    }
}
