/*
 * Tests export and import of an account through the backup dialog on a simulated phone that starts
 * against the game server. Export shares an encrypted id:password code. On a second phone with its
 * own account, a damaged code changes nothing, and the full code switches the phone to the
 * exported account, both in memory and in the saved account file.
 */
package priveno.dialog.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Device;
import priveno.AppTest;
import priveno.Game;
import priveno.util.CryptoManager;
import priveno.util.Text;
import server.Player;

public class BackupDialogTest extends AppTest {
    private final File account = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user.data");

    // starts the app, dismisses the consent form it shows, and opens Options, Backup
    private Game startToBackup() {
        device = Device.start(server);
        // Both conditions are awaited together because the consent form opens over the main screen
        // and would take the taps below.
        device.waitFor("the main screen and the consent form", () -> device.game() != null
                && device.game().screens.getActiveScreen() == device.game().screens.mainScreen && device.androidDialog() != null);
        device.androidDialog().onBackPressed();
        Game game = device.game();
        device.frames(2);
        device.tap(game.screens.mainScreen.mainContent, "options");
        device.frames(2);
        device.tap(game.dialogs.optionsDialog, "backup");
        device.frames(2);
        return game;
    }

    private void importCode(Game game, String code) {
        device.tap(game.dialogs.backupDialog, "importButton");
        // The import prompt is an Android dialog, found through the latest-dialog shadow.
        device.waitFor("the import dialog", () -> device.androidDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Text.get("pasteExportCode"), shadowOf(dialog).getTitle());
        ((EditText) shadowOf(dialog).getView()).setText(code);
        // The positive button submits the pasted text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.frames(2);
    }

    @Test
    public void exportedCodeLogsAnotherPhoneInAndAWrongCodeChangesNothing() throws Exception {
        Game game = startToBackup();
        Player exported = server.players.get(game.data.getID());
        device.tap(game.dialogs.backupDialog, "exportButton");
        Intent chooser = shadowOf(device.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Text.get("exportSave"), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        String code = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Decrypting the shared code gives exactly the account's id and password joined by a
        // colon.
        assertEquals(exported.id + ":" + exported.password, CryptoManager.decrypt(code));
        device.stop();

        // another phone, with its own account
        account.delete();
        Game other = startToBackup();
        String own = other.data.getID();
        assertNotEquals(exported.id, own);

        // Dropping the first two characters gives a damaged code.
        importCode(other, code.substring(2));
        // Thirty frames give a wrong import time to act before the check that it did not.
        device.frames(30);
        assertEquals(own, other.data.getID());
        // The first field of the saved file is still the phone's own id.
        assertEquals(own, Files.readAllLines(account.toPath(), StandardCharsets.UTF_8).get(0).split(":")[0]);

        importCode(other, code);
        device.waitFor("the imported account", () -> exported.id.equals(other.data.getID()));
        assertEquals(exported.id + ":" + exported.password, new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8));
        // The server received these credentials exactly once, from the import of the full code.
        assertEquals(1, server.received.stream().filter(line -> line.equals("01:" + exported.id + ":" + exported.password)).count());
    }
}
