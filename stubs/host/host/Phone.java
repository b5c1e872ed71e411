// Device stand-in: the phone as a user holds it. It starts the game server stand-in (unless the
// system property server.host names a server) and the app (see Device), then reads lines from
// standard input -- tap X Y, drag X1 Y1 X2 Y2, type TEXT, back, wait MS -- and after each prints
// the active screen and the open dialogs of the game (and an open Android dialog, which then takes
// the input), and what the app asked Android to open (a link, a share chooser). It ends at the end
// of the input. With the system property phone.data the app's files are kept in that folder from
// one start to the next; with phone.referrer the app was installed through a store link with that
// referrer, so the store's install-referrer broadcast reaches it before it starts.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void use() throws Exception {
        String data = System.getProperty("phone.data", "");
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        if (!data.isEmpty()) copy(Paths.get(data), files.toPath());
        if (!System.getProperty("phone.referrer", "").isEmpty()) {
            Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(RuntimeEnvironment.getApplication().getPackageName());
            RuntimeEnvironment.getApplication().sendBroadcast(install.putExtra("referrer", System.getProperty("phone.referrer")));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Device device = System.getProperty("server.host", "").isEmpty() ? Device.start(new GameServer(0, GameServer.VERSION)) : Device.start();
        device.dialogsTakeInput = true;
        device.waitFor("the game", () -> device.game() != null);
        device.frames(30);
        System.out.println(device.state());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split(" ");
            switch (w[0]) {
                case "tap":
                    device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                    break;
                case "drag":
                    device.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
                    break;
                case "type":
                    device.type(line.trim().substring(5));
                    break;
                case "back":
                    device.back();
                    break;
                case "wait":
                    long end = System.currentTimeMillis() + Long.parseLong(w[1]);
                    while (System.currentTimeMillis() < end) device.frames(1);
                    break;
                default:
                    System.out.println("unknown: " + line);
                    continue;
            }
            System.out.println(device.state());
            // Started activities are only recorded and printed: nothing else runs, and the app is
            // not paused as on a phone.
            for (Intent i; (i = shadowOf(device.launcher).getNextStartedActivity()) != null; ) {
                Intent shared = i.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("opens " + (shared == null ? i.getDataString() : "share chooser '" + i.getStringExtra(Intent.EXTRA_TITLE) + "': " + shared.getStringExtra(Intent.EXTRA_TEXT)));
            }
        }
        device.stop();
        if (!data.isEmpty()) copy(files.toPath(), Paths.get(data));
    }

    /**
     * Copying adds and replaces but never deletes, so a file the app removed stays in the folder
     * and returns on the next start.
     */
    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
