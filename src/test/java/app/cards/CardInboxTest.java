package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.category.CategoryFragment;

import cards.CardRepository;

import com.moe.pushlibrary.MoEHelper;

import core.EventProperties;

import de.telekom.protectmobile.R;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import remote.CardsBackendStandIn;

/**
 * The MoEngage card inbox as ZaApplication runs it: push.SessionManager syncs the cards on each app
 * open and hands the app's close to the SDK's app-state listeners. The cards are input: the
 * stand-in cards backend serves what each test puts into it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardInboxTest {
    private Application app;
    private CardsBackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = CardsBackendStandIn.start(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static JSONObject card(String id, String category, String header) throws JSONException {
        JSONArray widgets = new JSONArray()
                .put(new JSONObject().put("id", 1).put("type", "text").put("content", header))
                .put(new JSONObject().put("id", 2).put("type", "text").put("content", header + " text"));
        return new JSONObject().put("card_id", id).put("category", category)
                .put("updated_time", System.currentTimeMillis() / 1000)
                .put("template", new JSONObject().put("layouts", new JSONArray().put(new JSONObject().put("widgets", widgets))));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private CardRepository repository() {
        return CardRepositoryHolder.INSTANCE.getCardRepository(app);
    }

    /** Opens the app and waits until its app-open sync has stored the backend's cards. */
    private ActivityController<FragmentActivity> openAndSync(int cards) throws InterruptedException {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        await(() -> repository().getAllCards().size() == cards);
        return controller;
    }

    /** The category screen has no host activity in the tree; the test hosts it in a plain one. */
    private static RecyclerView showCategory(FragmentActivity activity, String category, int rows)
            throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CategoryFragment.Companion.newInstance(category)).commitNow();
        RecyclerView list = activity.findViewById(R.id.moe_card_list);
        await(() -> list.getChildCount() == rows);
        return list;
    }

    /** The events of that name the SDK was given, in order, with their card category. */
    private String tracked(String name) {
        StringBuilder categories = new StringBuilder();
        for (Map.Entry<String, EventProperties> event : MoEHelper.getInstance(app).getTrackedEvents()) {
            if (event.getKey().equals(name)) {
                categories.append(event.getValue().getAttributes().get("moe_card_category")).append(' ');
            }
        }
        return categories.toString().trim();
    }

    private static String header(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.moe_card_header)).getText().toString();
    }

    @Test
    public void appOpenStoresTheBackendsCards() throws Exception {
        backend.putCard(card("a", "Offers", "Spring offer"));
        backend.putCard(card("b", "News", "Release notes"));
        openAndSync(2);
        assertEquals("Offers", repository().getCardById("a").getCategory());
        assertEquals("News", repository().getCardById("b").getCategory());
        assertEquals(2, repository().getCategories().size());
    }

    @Test
    public void categoryTabShowsItsCardsKeepsTheirShownStateAndAppCloseReportsIt() throws Exception {
        backend.putCard(card("a", "Offers", "Spring offer"));
        backend.putCard(card("b", "Offers", "Summer offer"));
        backend.putCard(card("c", "News", "Release notes"));
        ActivityController<FragmentActivity> controller = openAndSync(3);
        RecyclerView list = showCategory(controller.get(), "Offers", 2);
        assertTrue(header(list, 0).endsWith("offer") && header(list, 1).endsWith("offer"));

        await(() -> repository().getCardById("a").getCampaignState().getLocalShowCount() == 1);
        assertTrue(repository().getCardById("a").getCampaignState().getFirstSeen() > 0);
        assertEquals(0, repository().getCardById("c").getCampaignState().getLocalShowCount());
        assertEquals("Offers Offers", tracked("card_shown"));

        controller.pause().stop();
        await(() -> backend.getStats().size() == 2);
        assertEquals(1, backend.getStats().get("b").getLong("show_count"));
    }

    @Test
    public void longPressDeletesTheCardAfterTheDialogAndAppCloseReportsIt() throws Exception {
        backend.putCard(card("a", "Offers", "Spring offer"));
        backend.putCard(card("b", "Offers", "Summer offer"));
        ActivityController<FragmentActivity> controller = openAndSync(2);
        RecyclerView list = showCategory(controller.get(), "Offers", 2);
        String deleted = header(list, 0);

        list.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.moe_card_delete_title), dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        await(() -> list.getChildCount() == 1);
        assertTrue(!header(list, 0).equals(deleted));
        String deletedId = deleted.startsWith("Spring") ? "a" : "b";
        await(() -> repository().getCardById(deletedId) == null);
        assertEquals("Offers", tracked("card_deleted"));

        controller.pause().stop();
        await(() -> backend.getDeletedByApp().contains(deletedId));
    }

    @Test
    public void appStartResetEmptiesTheStoreAfterReportingTheDeletions() throws Exception {
        backend.putCard(card("a", "Offers", "Spring offer"));
        backend.putCard(card("b", "Offers", "Summer offer"));
        openAndSync(2);
        repository().saveDeletedCardIds(java.util.Collections.singleton("a"));

        // What the SDK calls on the app's start; nothing in the app calls it (see the audit).
        CardController.Companion.getInstance().onAppStart(app);
        await(() -> repository().getAllCards().isEmpty());
        assertTrue(backend.getDeletedByApp().contains("a"));
        assertEquals(0, repository().getLastSyncTime());
        assertNull(repository().getCardById("b"));
    }
}
