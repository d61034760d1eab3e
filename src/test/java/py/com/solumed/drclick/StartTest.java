/*
 * Checks how the app starts under Robolectric. With no stored session, the splash must start
 * MainActivity within 8 s, and the visitor home it shows has its sign-up and log-in entries, the
 * Covid-19 item, six list entries and the WhatsApp button. After registering and logging in,
 * iniciarSesion must land on HomeActivity.
 */
package py.com.solumed.drclick;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.activities.MainActivity;
import py.com.solumed.drclick.activities.SplashActivity;
import py.com.solumed.drclick.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: with no stored session the splash leads to the visitor home with its list. */
public class StartTest extends AppTest {

    @Test
    public void visitorStartShowsTheVisitorHome() {
        Host.start(SplashActivity.class, null);
        // Waits up to 8 s for the splash to start its next screen.
        Intent next = Host.nextStarted(8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Host.follow(next);
        // Lets the visitor home lay out its list before the texts are read.
        Host.idle(300);
        List<String> texts = Host.visibleTexts(main);
        // The visible texts are the failure message, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Aún no tengo cuenta.\nRegistrarme como usuario"));
        assertTrue(texts.toString(), texts.contains("Ya tengo cuenta.\nConsultar ahora"));
        assertTrue(texts.toString(), texts.contains("Covid-19 en Paraguay"));
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.recycler_uno)).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.fabWhatsapp).isShown());
    }

    @Test
    public void storedSessionLeadsToHome() throws Exception {
        registrar("ana@correo.example", "clave123", "1234567", "+595981111111", "Ana Gómez");
        Activity home = iniciarSesion("ana@correo.example", "clave123");
        assertEquals(HomeActivity.class, home.getClass());
    }
}
