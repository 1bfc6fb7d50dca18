/*
 * Checks that after MyApplication.onCreate, an exception escaping a worker thread is written as a
 * log file under the app's external files crash folder and then passed on to the default handler
 * that was installed before onCreate. The test installs a recording handler first and restores the
 * previous default afterwards, so other tests keep their own handler.
 */
package com.privodor.wallpaper.util;

import com.privodor.wallpaper.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This must be set before onCreate, because the handler that onCreate installs is expected
        // to hand exceptions on to whatever default it finds then.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            app.onCreate();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            // The uncaught handler runs on the dying thread before it terminates, so join
            // guarantees that both the log and handedOn are filled before the asserts.
            thread.join();
            assertEquals("boom", handedOn.get(0).getMessage());
            File[] logs = new File(app.getExternalFilesDir(null), "crash").listFiles();
            String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            // The log should hold the text 1.0 (1), the exception's class and message, and a stack
            // frame naming this class, because the throwing lambda is compiled inside it.
            assertTrue(log, log.contains("1.0 (1)") && log.contains("IllegalStateException: boom")
                    && log.contains("CrashHandlerTest"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
