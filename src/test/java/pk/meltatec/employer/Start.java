/*
 * Starts the stub server and the app's launcher activity without signing in, then prints the
 * screen reached with its texts and saves a picture of it. It checks nothing; it only shows where
 * a cold start lands.
 */
package pk.meltatec.employer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the stub server, then the launcher activity as a phone's launcher opens it. Prints
 * the screen reached with its texts and saves a picture of it in target/start.png.
 * Run with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        System.out.println("Screen reached: " + app.current.getClass().getName());
        for (String text : app.texts())
            System.out.println("  " + text);
        // Saved under target, the same path the printed line names.
        app.picture(new File("target/start.png"));
        System.out.println("Picture: target/start.png");
        app.server.stop();
    }
}
