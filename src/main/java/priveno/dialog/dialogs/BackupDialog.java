/*
 * Exports and imports the player's account as encrypted text. The export button fetches the code
 * from g.multiplayer, encrypts it and passes it to the platform share call. The import button asks
 * the platform for a save, and importCode decrypts such text and replaces the account only when
 * the result has the expected shape. CryptoManager is initialised in the constructor, before
 * either path can run.
 */
package priveno.dialog.dialogs;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.CryptoManager;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class BackupDialog extends Dialog {

	private TextButton exportButton = new TextButton(Text.get("export"), 0);
	private TextButton importButton = new TextButton(Text.get("import"), 0);

	public BackupDialog(Game g) {
		super(Text.get("backupButton"), 52, 60, g);
		CryptoManager.init("YOUR_32_CHARACTER_ENCRYPTION_KEY");
	}

	@Override
	public void open() {
		super.open();
	}

	@Override
	public void render() {
		super.render();

		// "<n>" markers in the texts become line breaks.
		Util.drawFont(w * 35 / 1000f, x + w * 5 / 100f, y + w * 22 / 100f, w * 90 / 100f, Text.get("backupInfo").replace("<n>", "\n"), 1, 0.1f, 0.1f, 0.1f);
		Util.drawFont(w * 35 / 1000f, x + w * 5 / 100f, y + w * 90 / 100f, w * 90 / 100f, Text.get("backupInfo2").replace("<n>", "\n"), 1, 0.1f, 0.1f, 0.1f);

		exportButton.w = w * 65 / 100;
		exportButton.h = w * 16 / 100;
		exportButton.y = y + w * 44 / 100;
		exportButton.centerX(0, g);
		exportButton.render();

		importButton.w = w * 65 / 100;
		importButton.h = w * 16 / 100;
		importButton.y = y + w * 62 / 100;
		importButton.centerX(0, g);
		importButton.render();

		// Restores the alpha saved in Dialog.render.
		g.renderer2D.restoreOldAlpha();
	}

	@Override
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);

		exportButton.touchDown(X, Y);
		importButton.touchDown(X, Y);
	}

	@Override
	public void touchUp(int X, int Y) {
		super.touchUp(X, Y);

		if (exportButton.touchUp(X, Y)) {
			g.androidInterface.exportSave(Text.get("exportSave"), getExportCode());
		}
		if (importButton.touchUp(X, Y)) {
			g.androidInterface.importSave();
		}
	}

	@Override
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);
	}
	
	public void importCode(String importText)
	{
		try {
			importText = CryptoManager.decrypt(importText);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// Only a 49-character result containing a colon is used; anything else is dropped without
		// notice.
		if (importText.length() == 49 && importText.contains(":")) {
			g.multiplayer.replaceAccount(importText);
		}		
	}
	
	public String getExportCode() {
		String exportCode = g.multiplayer.getExportCode();
		
		try {
			exportCode = CryptoManager.encrypt(exportCode);
		} catch (Exception e) {
			e.printStackTrace();
			// The literal "error" is then exported in place of the code.
			exportCode = "error";
		} 
		
		return exportCode;
	}

}
