package attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.policy.AttributeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.database.DatabaseManager;
import app.policy.DevicePropertyDao;

@RunWith(RobolectricTestRunner.class)
public class AttributeRepositoryTest {

    @Test
    public void onlyAStoredPropertyThatIsTrueIsAnAttribute() {
        DevicePropertyDao dao = new DatabaseManager(ApplicationProvider.getApplicationContext(), () -> null).getDevicePropertyDao();
        dao.insertAll(Arrays.asList(
                new DevicePropertyModel("ROOTED", "true", null, "sha-rooted-true", 1L),
                new DevicePropertyModel("SSLStripping", "false", null, "sha-ssl-false", 1L)));
        AttributeRepository repository = new AttributeRepository(dao);

        AttributeItem rooted = repository.getAttributeItem("sha-rooted-true");
        assertEquals("ROOTED", rooted.name);
        assertEquals("ROOTED", rooted.threatFactor);
        assertEquals("sha-rooted-true", rooted.sha);

        assertNull(repository.getAttributeItem("sha-ssl-false"));
        assertNull(repository.getAttributeItem("unknown"));
    }
}
