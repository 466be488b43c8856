package inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.moengage.inapp.internal.InAppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app trigger: shown only once campaigns are synced, marked pending before that. */
@RunWith(RobolectricTestRunner.class)
public class InAppHelperTest {

    @Test
    public void showInAppWaitsForSyncedCampaigns() {
        Context context = ApplicationProvider.getApplicationContext();
        InAppController controller = InAppController.getInstance();
        int shown = controller.getShowRequests();

        controller.setCampaignsSynced(false);
        InAppHelper.getSharedInstance().showInApp(context);
        assertTrue(controller.isShowInAppPending());
        assertEquals(shown, controller.getShowRequests());

        controller.setCampaignsSynced(true);
        InAppHelper.getSharedInstance().showInApp(context);
        assertEquals(shown + 1, controller.getShowRequests());
    }
}
