package subscription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.vending.billing.InAppBillingServiceStandIn;
import com.android.vending.billing.StoreStandInBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import de.telekom.protectmobile.R;
import kotlin.Unit;

/** Buying a plan through the real billing library: the store (its stand-in) sells nothing to an unpaid account, and the screen's failure callback gets the general error. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSubscriptionHandlerTest {

    @Test
    public void aPurchaseFromTheUnpaidStoreFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreStandInBinding.bind(app, new InAppBillingServiceStandIn());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingClient client = BillingClient.newBuilder(app).enablePendingPurchases().setListener((result, purchases) -> { }).build();
        AtomicInteger failure = new AtomicInteger(-1);
        client.startConnection(new PurchaseSubscriptionHandler(activity, client, "mobilesecurity_renew_1m_1907", code -> {
            failure.set(code);
            return Unit.INSTANCE;
        }));
        for (int i = 0; i < 100 && failure.get() == -1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(R.string.subscription_general_error, failure.get());
    }
}
