/*
 * Tests file logging by DHLogConfiguration, built with file writing on and a folder under the
 * app's files directory. Each message posted to its handler must become one line of date-time,
 * level and text. A second file must begin once the first has passed 500 KiB. uninit must end the
 * handler's thread.
 */
package com.velvara.mobile.utility.log;

import com.renrirel.dorrerio.AppTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** File logging: messages posted to the configuration's handler go to the day's file, rolling over at 500 KiB. */
public class DHLogConfigurationTest extends AppTest {

    @Test
    public void logFileRollsOverAt500KiB() throws Exception {
        File folder = new File(app.getFilesDir(), "dhlogs");
        DHLogConfiguration config = new DHLogConfiguration.Builder().writetofile(true)
                .logfolder(folder.getAbsolutePath()).build();
        char[] text = new char[100 * 1024];
        Arrays.fill(text, 'x');
        // Five lines of 102400 characters fill the 512000 bytes of 500 KiB before stamps and tabs
        // are counted. The first file is over the limit after the fifth line, so the ERROR line
        // must land in file _1.
        for (int i = 0; i < 5; i++) {
            config.handler.obtainMessage(DHLog.LogType.INFO.ordinal(), new String(text)).sendToTarget();
        }
        config.handler.obtainMessage(DHLog.LogType.ERROR.ordinal(), "door opened").sendToTarget();
        // Writing happens on the handler's thread, so the test waits until two files exist and the
        // second one is non-empty.
        waitFor(() -> folder.list() != null && folder.list().length == 2 && new File(folder, name(folder, 1)).length() > 0);

        List<String> first = Files.readAllLines(new File(folder, name(folder, 0)).toPath());
        assertEquals(5, first.size());
        assertTrue(first.get(4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\tINFO\tx{102400}"));
        List<String> second = Files.readAllLines(new File(folder, name(folder, 1)).toPath());
        assertEquals(1, second.size());
        assertTrue(second.get(0).endsWith("\tERROR\tdoor opened"));

        // Once the looper has quit, Handler.sendMessage returns false, which the last assertion
        // checks.
        config.uninit();
        waitFor(() -> !config.handler.getLooper().getThread().isAlive());
        assertFalse(config.handler.sendMessage(config.handler.obtainMessage(0, "late")));
    }

    /** DHlogs_<day>_<n>.txt as found in the folder. */
    private static String name(File folder, int n) {
        // The name is matched by pattern because the day part is the current date. If no file
        // matches, the method returns "missing", which names no file.
        for (String f : folder.list()) {
            if (f.matches("DHlogs_\\d{4}-\\d\\d-\\d\\d_" + n + "\\.txt")) return f;
        }
        return "missing";
    }
}
