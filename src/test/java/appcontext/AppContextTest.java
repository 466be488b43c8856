package appcontext;

import static org.junit.Assert.assertEquals;

import com.gallarix.core.common.logging.ILoggerCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.logging2.SbmLogger;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @After
    public void tearDown() {
        SbmLogger.setDelegate(null);
    }

    @Test
    public void sdkLogLinesReachTheHostCallbackOnlyWhileEnabled() {
        List<String> lines = new ArrayList<>();
        ILoggerCallback callback = new ILoggerCallback() {
            @Override
            public void info(String msg) {
                lines.add("I " + msg);
            }

            @Override
            public void error(String msg) {
                lines.add("E " + msg);
            }

            @Override
            public void warning(String msg) {
                lines.add("W " + msg);
            }
        };
        SbmLogger.setDelegate(new AppContext("SBMSDK"));

        SbmLogger.setCallbackEnabled(true, callback);
        SbmLogger.logInfo("init starts");
        SbmLogger.logWarning(null);
        SbmLogger.logErrorWithException("Failed to stop all services", new IllegalStateException("boom"));

        SbmLogger.setCallbackEnabled(false, callback);
        SbmLogger.logInfo("not forwarded");

        assertEquals(3, lines.size());
        assertEquals("I init starts", lines.get(0));
        assertEquals("W ", lines.get(1));
        assertEquals("E Failed to stop all services: java.lang.IllegalStateException: boom", lines.get(2));
    }
}
