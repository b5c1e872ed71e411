// Device stand-in: the phone that runs the app under Robolectric. It starts AndroidLauncher as a
// launcher tap would, behind the licence check (the package is signed by a key that is not the
// expected one, as any other build's would be), runs the display, and hands touches, typed text
// and Back to the app the way Android does. Its state line also shows an Android dialog the app
// has open (the import text, the consent form, the privacy policy).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.fentara.towerdefense.AndroidLauncher;
import com.fentara.towerdefense.Main;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.gui.Button;
import server.GameServer;

public class Device {
    private static final long TIMEOUT_MS = 90000;

    private final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    private final Display display;
    private final View view;
    // set by the start command: an open Android dialog takes the touches, keys and Back, as on a
    // phone (tests answer such dialogs through Robolectric's ShadowDialog instead)
    public boolean dialogsTakeInput;

    private Device() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        packages.getInternalMutablePackageInfo(packageName).signatures = new Signature[]{new Signature("0123456789abcdef")};
        // the phone has a browser for web links
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);

        controller = Robolectric.buildActivity(AndroidLauncher.class).create();
        launcher = controller.get();
        AndroidGraphics graphics = (AndroidGraphics) launcher.getGraphics();
        view = graphics.getView();
        display = new Display((GLSurfaceView.Renderer) graphics, view);
        display.start();
        controller.start().resume().visible();
    }

    // starts the app with the server setting as it is
    public static Device start() {
        return new Device();
    }

    // starts the app pointed at a game server stand-in on this machine
    public static Device start(GameServer server) {
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", String.valueOf(server.getPort()));
        return new Device();
    }

    public Game game() {
        Main main = (Main) launcher.getApplicationListener();
        return main.game;
    }

    // polls until the condition holds; meanwhile the device's clock runs and the main thread does
    // what the app posted to it
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (display.failure != null) throw new IllegalStateException("the app crashed", display.failure);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; " + state());
            SystemClock.sleep(20);
        }
    }

    // waits until the display has drawn a few more frames
    public void frames(int n) {
        long target = display.frames + n;
        waitFor(n + " frames", () -> display.frames >= target);
    }

    // the Android dialog the app shows, if one is open
    public android.app.Dialog androidDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    // what takes the input: the game's view, or an open Android dialog's window (which the host
    // lays at the top left of the screen)
    private View input() {
        android.app.Dialog dialog = dialogsTakeInput ? androidDialog() : null;
        return dialog == null ? view : dialog.getWindow().getDecorView();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only one pointer is used, so gestures that need two fingers cannot be made.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        input().dispatchTouchEvent(event);
        event.recycle();
        frames(2);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    // reads a field of the game's objects, as the screen shows it
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    // taps the middle of a button, where the last frame laid it out
    public void tap(Button button) {
        tap(button.x + button.w / 2, button.y + button.h / 2);
    }

    public void tap(Object owner, String button) {
        tap((Button) field(owner, button));
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public void type(String text) {
        // Text arrives as one ACTION_MULTIPLE key event carrying the whole string, where a phone's
        // keyboard commits it through an input connection.
        input().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
        frames(2);
    }

    public void back() {
        if (input() != view) androidDialog().onBackPressed();
        else launcher.onBackPressed();
        frames(2);
    }

    // the active screen and the open dialogs of the game, with their titles
    public String state() {
        Game game = game();
        if (game == null) return "starting";
        List<String> open = new ArrayList<>();
        for (Field field : game.dialogs.getClass().getFields()) {
            try {
                Object dialog = field.get(game.dialogs);
                if (dialog instanceof Dialog && ((Dialog) dialog).isOpen()) open.add(dialog.getClass().getSimpleName() + " '" + field(dialog, "title") + "'");
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        String state = game.screens.getActiveScreen().getClass().getSimpleName() + " " + open;
        android.app.Dialog dialog = androidDialog();
        if (dialog == null) return state;
        List<String> texts = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), texts);
        return state + " android dialog " + texts;
    }

    // the texts, text fields and pages a dialog shows; with the middle of what takes a tap
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        } else if (v instanceof WebView) {
            out.add("page " + ((WebView) v).getUrl());
        } else if (v instanceof TextView) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            String text = (v instanceof EditText ? "field " : "") + "'" + ((TextView) v).getText() + "'";
            out.add(v.isClickable() ? text + " at " + (at[0] + v.getWidth() / 2) + " " + (at[1] + v.getHeight() / 2) : text);
        }
    }

    public void stop() throws InterruptedException {
        // pausing waits for the display, so a crashed app is left as it is
        if (display.failure == null) {
            launcher.finish();
            controller.pause().stop().destroy();
        }
        display.finish();
    }
}
