package com.meltavia.kuulo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.android.vending.billing.BillingService;
import com.meltavia.kuulo.activities.MainActivity;
import com.meltavia.kuulo.core.SoundService;
import com.meltavia.kuulo.events.EventBus;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Sound;

import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part that Android does and Robolectric does not: the sound server stand-in, the bound
 * services, a media decoder and mounted storage.
 */
public class Host {
    public static SoundService service;
    private static String serverUrl;

    /** Serves stubs/server on 127.0.0.1 (once per JVM) and points Config.SERVER_URL at it. */
    private static synchronized void startServer() throws Exception {
        // Started at most once per JVM. Later calls only reuse the cached URL, and synchronized
        // keeps two tests from starting two servers.
        if (serverUrl == null) {
            int port;
            // Port 0 asks the OS for a free port. The socket is closed again so the python server
            // can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            final Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(port),
                    "--bind", "127.0.0.1", "--directory", "stubs/server")
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // Ends the server process when the JVM exits, so no server outlives the test run.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Waits until the server accepts connections: up to 101 tries 100 ms apart, about 10
            // s, then rethrows the last failure.
            for (int i = 0; ; i++) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (i == 100) throw e;
                    Thread.sleep(100);
                }
            }
            serverUrl = "http://127.0.0.1:" + port + "/";
        }
        System.setProperty("kuulo.server.url", serverUrl);
    }

    /** The server, SoundService and the billing stand-in for their bind intents, media and storage. */
    public static SoundService setUp() throws Exception {
        startServer();
        EventBus.BUS = null; // a new process: no fragment of an earlier app stays registered
        Application app = RuntimeEnvironment.getApplication();
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        // Binding to SoundService then yields this very instance, so the app and the test see one
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.onBind(null));
        // Must match the app's bind intent in both action and package, or the binding is not
        // found.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", BillingService.class.getName()),
                Robolectric.buildService(BillingService.class).create().get().onBind(billing));
        // Every data source reports a 60 s duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 blocks with 50000 free and available, so the mounted storage has room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        return service;
    }

    /** Stores the catalogue with the free sounds downloaded, as LaunchActivity leaves it. */
    public static List<Sound> seedSounds() throws IOException {
        Sound[] sounds = Utils.createGson().fromJson(
                new FileReader("stubs/server/static/sounds/sounds.json"), Sound[].class);
        for (Sound sound : sounds) {
            // Unboxes premium, so every catalogue entry needs it; a missing value throws.
            if (!sound.getPremium())
                sound.setPath("stubs/server/static/sounds/" + sound.getName() + ".ogg");
            DbManager.getInstance().getSoundDao().insert(sound);
        }
        return Arrays.asList(sounds);
    }

    /** MainActivity over the stored catalogue, bound to {@link #service}; the guide seen or not. */
    public static MainActivity startMain(boolean guideSeen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before MainActivity reads it.
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean("home", guideSeen).commit();
        service = setUp();
        seedSounds();
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** A page of MainActivity's pager: 0 is HomeFragment, 1 MyFragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity activity, int position) {
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The grid's view for a position, bound by the adapter as the grid binds it. */
    public static View tile(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.effects_grid);
        // A null convertView makes the adapter inflate and bind a fresh tile on every call.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Runs the main looper until the app starts its next activity, and hands back that intent. */
    public static Intent nextActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Up to 600 rounds 50 ms apart, about 30 s. The real sleep lets background work finish.
        // Returns null if nothing is started.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** Starts the activity an intent names, as Android would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Also runs the tasks the activity posted with up to a second's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }
}
