/*
 * The start: the stand-in servers, then the app under Robolectric from its launcher activity
 * (SplashActivity), following each activity it starts; every screen is printed (class, visible texts)
 * and drawn to target/screens/. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package py.com.solumed.drclick.start;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import py.com.solumed.drclick.activities.SplashActivity;
import py.com.solumed.drclick.stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        StubServers servers = StubServers.start(Integer.getInteger("drclick.port", 0));
        try {
            Activity screen = Host.start(SplashActivity.class, null);
            int index = 1;
            Host.show(screen, dir, index);
            Intent next;
            while (index < 20 && (next = Host.nextStarted(8000)) != null) {
                Activity started = Host.follow(next);
                if (started != null) {
                    screen = started;
                    Host.idle(1500);
                    Host.show(screen, dir, ++index);
                }
            }
        } finally {
            servers.stop();
        }
    }
}
