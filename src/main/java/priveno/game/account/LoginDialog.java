/*
 * Passes an empty string and two zeros to Dialog and adds no behaviour.
 */
package priveno.game.account;

import priveno.Game;
import priveno.dialog.Dialog;

public class LoginDialog extends Dialog {
	
	public LoginDialog(Game g) {
		super("", 0, 0, g);
	}

}
