package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesRotatesAndLogsUncaughtExceptions() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        FileLogger.init(context, FileLogger.LEVEL_VERBOSE);
        File dir = new File(context.getFilesDir(), "CheckPointLog");
        File current = new File(dir, "logfile1.txt");
        File rotated = new File(dir, "logfile2.txt");

        FileLogger.writeToFile("first line");
        assertTrue(read(current).contains("first line\r\n"));

        // Past 1 MiB the next message moves the file to logfile2.txt and starts a new one.
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 1048576; i++) big.append('x');
        FileLogger.writeToFile(big.toString());
        FileLogger.writeToFile("after rotation");
        assertTrue(read(rotated).contains("first line"));
        assertFalse(read(current).contains("first line"));
        assertTrue(read(current).contains("after rotation"));

        // The uncaught-exception logger writes the trace, then hands on to the earlier handler.
        Throwable[] delegated = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> delegated[0] = e);
        try {
            LoggingExceptionHandler handler = new LoggingExceptionHandler();
            Thread thread = new Thread(new ThreadGroup("crashed"), () -> { });
            RuntimeException boom = new RuntimeException("boom in worker");
            handler.uncaughtException(thread, boom);
            assertSame(boom, delegated[0]);
            String log = read(current);
            assertTrue(log.contains("uncaughtException::thrown: java.lang.RuntimeException: boom in worker"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        // A negative level switches file logging off: nothing more is written.
        FileLogger.setLevel(-1);
        FileLogger.writeToFile("while off");
        assertFalse(read(current).contains("while off"));
        assertEquals(false, FileLogger.isEnabled());
    }
}
