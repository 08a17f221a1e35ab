package harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app and plays a script: {@code mvn -q test -Dtest=ScriptRun -Dscript=FILE}. Fails on an
 * exception the app did not catch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptRun {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        Driver d = Driver.boot();
        // A missing or empty -Dscript only boots the app, with no steps played.
        if (script != null && !script.isEmpty()) {
            // Each line of the UTF-8 file is one step, played in file order.
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                d.step(line);
            }
        }
        d.waitMs(50);
        d.log("end of script");
    }
}
