package clear;

import static org.junit.Assert.assertEquals;

import com.gallarix.core.common.jobs.IJobHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearDataJobHandlerTest {

    @Test
    public void dataClearJobRunsEveryCleanerEvenAfterOneFails() {
        List<String> cleared = new ArrayList<>();
        AppDataCleaner failing = () -> {
            throw new IllegalStateException("database locked");
        };
        DataClearer clearer = new DataClearer(null,
                Arrays.asList(() -> cleared.add("scans"), failing, () -> cleared.add("arp")));
        ClearDataJobHandler handler = new ClearDataJobHandler(clearer);

        IJobHandler.JobHandlerResult result = handler.executeJob(null, null);

        assertEquals(IJobHandler.JobHandlerResult.SUCCESS, result);
        assertEquals(Arrays.asList("scans", "arp"), cleared);
        assertEquals("DATA_CLEAR_JOB", handler.getJobHandlerType());
    }
}
