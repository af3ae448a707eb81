// The start command (see README): starts the game-server stand-in, then the app (App and
// MainActivity) in Robolectric, its host here, lets it run for -Dstart.seconds (default 10) and
// says what the main screen shows and what the app asked the stand-in.
package gameserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 10) * 1000;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            StringBuilder shown = new StringBuilder();
            for (int id : new int[]{R.id.TextGame1, R.id.TextGame2, R.id.TextGame3, R.id.TextGame4}) {
                TextView tile = main.findViewById(id);
                if (tile.isShown()) shown.append("\n  ").append(tile.getText());
            }
            System.out.println("The app runs. Main screen tiles:" + shown + "\nCart shown: " + (main.findViewById(R.id.ContCart).getVisibility() == View.VISIBLE));
            System.out.println("The stand-in answered:");
            synchronized (server.requests) {
                for (RecordedRequest r : server.requests) System.out.println("  " + r.getMethod() + " " + GameServer.host(r) + r.getPath());
            }
        } finally {
            server.stop();
        }
    }
}
