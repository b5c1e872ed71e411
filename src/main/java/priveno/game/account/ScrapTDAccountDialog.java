/*
 * Passes an empty string and two zeros to Dialog and adds no behaviour.
 */
package priveno.game.account;

import priveno.Game;
import priveno.dialog.Dialog;

public class ScrapTDAccountDialog extends Dialog {
	
	public ScrapTDAccountDialog(Game g) {
		super("", 0, 0, g);
	}

}
