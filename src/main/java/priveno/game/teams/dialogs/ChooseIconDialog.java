/*
 * Shows eight team icons in a grid; tapping one passes its index to the create-team dialog through
 * setIcon and then closes this dialog.
 */
package priveno.game.teams.dialogs;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;

public class ChooseIconDialog extends Dialog {

	private Button[] icons;
	
	public ChooseIconDialog(Game g) {
		super(Text.get("chooseIcon"), 52, 40, g);
		icons = new Button[8];
		for(int i = 0; i < icons.length; i++) {
			icons[i] = new Button(-1);
		}
	}
	
	@Override
	public void render() {
		super.render();
		// Icons are laid out in two rows of four, each 16% of dialog width with a 24% step; for
		// example, index 5 gives column 1, row 1.
		float size = w*16/100f;
		for(int i = 0; i < icons.length; i++) {
			int ix = i%4;
			int iy = i/4;
			icons[i].s(size);
			icons[i].x = x + w*6/100f + w*ix*24/100f;
			icons[i].y = y + leisteH + w*5/100f + w*iy*24/100f;
			Util.drawTeamIcon(i, icons[i].x, icons[i].y, icons[i].w, 1/icons[i].getScale(), false);
		}
		g.renderer2D.restoreOldAlpha();
	}
	
	@Override
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);
		for(int i = 0; i < icons.length; i++) {
			icons[i].touchDown(X, Y);
		}
	}
	
	@Override
	public void touchUp(int X, int Y) {
		super.touchUp(X, Y);
		for(int i = 0; i < icons.length; i++) {
			// Button index equals icon index, so the loop counter is passed straight on as the
			// chosen icon.
			if(icons[i].touchUp(X, Y)) {
				g.dialogs.createTeamDialog.setIcon(i);
				close();
			}
		}
	}
	
	@Override
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);
	}
	
}
