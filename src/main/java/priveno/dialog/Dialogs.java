/*
 * Holds one instance of every dialog and passes render, update, touch and back-button events out
 * to them. The array order is the stacking order: render walks it forward so later dialogs paint
 * on top. Touch and back handling walk it backward and stop at the first open dialog, so only the
 * topmost open one gets input. Update reaches dialogs that are visible, including those still
 * animating closed, and those that ask to be updated always.
 */
package priveno.dialog;

import priveno.Game;
import priveno.dialog.dialogs.ArenaOverviewDialog;
import priveno.dialog.dialogs.BackupDialog;
import priveno.dialog.dialogs.BarrelInfoDialog;
import priveno.dialog.dialogs.ChooseNameDialog;
import priveno.dialog.dialogs.DefenseInfoDialog;
import priveno.dialog.dialogs.MoreEmotesDialog;
import priveno.dialog.dialogs.NoConnectionDialog;
import priveno.dialog.dialogs.OptionsDialog;
import priveno.dialog.dialogs.SeasonInfoDialog;
import priveno.dialog.dialogs.StatsDialog;
import priveno.dialog.dialogs.UpdateGameDialog;
import priveno.dialog.dialogs.UserMessagesDialog;
import priveno.dialog.dialogs.YesNoOkDialog;
import priveno.game.teams.dialogs.ChooseIconDialog;
import priveno.game.teams.dialogs.CreateTeamDialog;
import priveno.game.teams.dialogs.MessageDialog;
import priveno.game.teams.dialogs.PlayerInfoDialog;
import priveno.game.teams.dialogs.TeamInfoDialog;
import priveno.util.Text;

public class Dialogs {
	private Dialog[] dialogs;

	public NoConnectionDialog noConnectionDialog;
	public UpdateGameDialog updateGameDialog;
	public YesNoOkDialog yesNoOkDialog;
	public CreateTeamDialog createTeamDialog;
	public TeamInfoDialog teamInfoDialog;
	public PlayerInfoDialog playerInfoDialog;
	public MessageDialog messageDialog;
	public ChooseIconDialog chooseIconDialog;
	public OptionsDialog optionsDialog;
	public BackupDialog backupDialog;
	public StatsDialog statsDialog;
	public ChooseNameDialog chooseNameDialog;
	public BarrelInfoDialog barrelInfoDialog;
	public DefenseInfoDialog defenseInfoDialog;
	public MoreEmotesDialog moreEmotesDialog;
	public ArenaOverviewDialog arenaOverviewDialog;
	public UserMessagesDialog userMessagesDialog;
	public SeasonInfoDialog seasonInfoDialog;

	public Dialogs(Game g) {
		noConnectionDialog = new NoConnectionDialog(g);
		updateGameDialog = new UpdateGameDialog(g);
		yesNoOkDialog = new YesNoOkDialog(g);
		createTeamDialog = new CreateTeamDialog(g);
		teamInfoDialog = new TeamInfoDialog(g);
		playerInfoDialog = new PlayerInfoDialog(g);
		messageDialog = new MessageDialog(g);
		chooseIconDialog = new ChooseIconDialog(g);
		optionsDialog = new OptionsDialog(g);
		backupDialog = new BackupDialog(g);
		statsDialog = new StatsDialog(g);
		chooseNameDialog = new ChooseNameDialog(g);
		barrelInfoDialog = new BarrelInfoDialog(g);
		defenseInfoDialog = new DefenseInfoDialog(g);
		moreEmotesDialog = new MoreEmotesDialog(g);
		arenaOverviewDialog = new ArenaOverviewDialog(g);
		userMessagesDialog = new UserMessagesDialog(g);
		seasonInfoDialog = new SeasonInfoDialog(g);
		// Order matters: the yes/no, no-connection and update dialogs sit last, so they draw over
		// every other open dialog and take input before it; moving an entry changes which dialog
		// wins when several are open.
		dialogs = new Dialog[] {
				messageDialog,
				optionsDialog,
				backupDialog,
				statsDialog,
				teamInfoDialog,
				createTeamDialog,
				chooseIconDialog,
				playerInfoDialog,
				chooseNameDialog,
				barrelInfoDialog,
				defenseInfoDialog,
				moreEmotesDialog,
				arenaOverviewDialog,
				userMessagesDialog,
				seasonInfoDialog,
				yesNoOkDialog,
				noConnectionDialog,
				updateGameDialog };
	}

	public void render() {
		for (Dialog d : dialogs) {
			// isVisible stays true during the close animation, so a closed dialog keeps drawing
			// until its counter reaches zero.
			if (d.isVisible()) {
				d.render();
			}
		}
	}

	public void update(long deltaTime) {
		for (Dialog d : dialogs) {
			if (d.isVisible() || d.updateAlways()) {
				d.update(deltaTime);
			}
		}
	}

	public void touchDown(int x, int y) {
		for (int i = dialogs.length - 1; i >= 0; i--) {
			Dialog d = dialogs[i];
			// A dialog that is closing but still visible gets no touches; the event goes to the
			// next open dialog below it.
			if (d.isOpen()) {
				d.touchDown(x, y);
				break;
			}
		}
	}

	public void touchUp(int x, int y) {
		for (int i = dialogs.length - 1; i >= 0; i--) {
			Dialog d = dialogs[i];
			if (d.isOpen()) {
				d.touchUp(x, y);
				break;
			}
		}
	}

	public void touchDragged(int x, int y) {
		for (int i = dialogs.length - 1; i >= 0; i--) {
			Dialog d = dialogs[i];
			if (d.isOpen()) {
				d.touchDragged(x, y);
				break;
			}
		}
	}

	/**
	 * Counts only open dialogs, not ones still fading out.
	 */
	public boolean dialogOpen() {
		boolean found = false;
		for (Dialog d : dialogs) {
			if (d.isOpen()) {
				found = true;
				break;
			}
		}
		return found;
	}

	public boolean onBackPressed() {
		for (int i = dialogs.length - 1; i >= 0; i--) {
			Dialog d = dialogs[i];
			// The no-connection dialog is passed over, so when it is on top the back button closes
			// the next open dialog beneath it; returns false when nothing was closed so the caller
			// can handle the press itself.
			if (d.isOpen() && d != noConnectionDialog) {
				d.close();
				return true;
			}
		}
		return false;
	}

	public void dispose() {
	}

	public void closeAllDialogs() {
		// Closes the no-connection dialog as well; each dialog still animates out.
		for (int i = dialogs.length - 1; i >= 0; i--) {
			Dialog d = dialogs[i];
			if (d.isOpen()) {
				d.close();
			}
		}
	}

	public void openErrorMessage() {
		// The same text key fills both the title and the message.
		yesNoOkDialog.openText(Text.get("anErrorOccurred"),
				Text.get("anErrorOccurred"));
	}
}
