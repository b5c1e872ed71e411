/*
 * Lets the player type a message of up to 300 characters and hands it to the team panel's
 * writeMessage. open resets the buffer and shows the on-screen keyboard, and keyTyped edits that
 * buffer. render draws the text inside a clipped box and scrolls it by whole lines through
 * extraZeilen. touchUp on OK converts the text and sends it.
 */
package priveno.game.teams.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.serverconnection.DataUtil;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

public class MessageDialog extends Dialog {

	private TextButton ok;
	private Button textField;
	private com.badlogic.gdx.utils.StringBuilder input;
	private int maxInputLength;
	/**
	 * Number of text lines scrolled out of view at the top of the text box.
	 */
	private int extraZeilen = 0;
	private boolean keyBoardVisible = false;
	private String[] allowedChars = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?<=\\G.)");
	private Game g;

	public MessageDialog(Game g) {
		super(Text.get("message"), 52, 65, g);
		this.g = g;
		ok = new TextButton(Text.get("ok"), 0);
		textField = new Button(-1);
		notCentered = true;
	}
	
	public void open() {
		super.open();
		maxInputLength = 300;
		Gdx.input.setOnscreenKeyboardVisible(true);
		keyBoardVisible = true;
		// A fresh buffer is created on every open, so render and keyTyped need open to have run
		// first.
		input = new com.badlogic.gdx.utils.StringBuilder("");
	}
	
	public void render() {
		super.render();
		
		float fontS = 57*w/1000f;
		Util.drawFont(fontS, x, y + 20*w/100, w, Text.get("writeMessage") + ":", 1, 0.1f, 0.1f, 0.1f);
		
		textField.x = x + 15*w/100;
		textField.y = y + 35*w/100;
		textField.w = 70*w/100;
		textField.h = 50*w/100;
		
		Util.fillRect(textField.x - 5*w/100, textField.y - 5*w/100, textField.w + 10*w/100, textField.h, (byte)0, 3);
		// Clipping stops lines that have scrolled out of view from being drawn outside the box.
		g.renderer2D.setClipBounds(x, (int)textField.y - 5*w/100, w, (int)textField.h);
		
		GlyphLayout l = Util.drawFont(fontS, textField.x, textField.y-extraZeilen*fontS, textField.w, input.toString(), 8);
		float hExtra = l.height;
		
		float lW=0;
		
		if(l.runs.size > 0)
			lW = l.runs.get(l.runs.size-1).width;
		
		if(keyBoardVisible)
			if(Math.sin(System.currentTimeMillis()/200.0) > 0) {
				Util.fillRect((int)(textField.x+w/100+lW), textField.y-82*(int)fontS/100+hExtra-extraZeilen*fontS, 8*w/1000, (9*(int)(fontS)/10), (byte)0, 9);
			}
		
		g.renderer2D.resetClipBounds();

		// Scrolls by one line when the visible text height passes 85% of the box, and back by one
		// line when it drops under 75%. The gap between the two thresholds keeps it from toggling
		// every frame, and at most one step is taken per frame in each direction.
		if(hExtra-extraZeilen*fontS > textField.h*85f/100f)
			extraZeilen++;
		if(hExtra-extraZeilen*fontS < textField.h*75f/100f && extraZeilen > 0)
			extraZeilen--;
		
		
		int bW = 40*w/100;
		int bH = 15*w/100;
		int bY = y + 78*h/100;
		ok.x = x + w/2 - bW/2;
		ok.y = bY;
		ok.w = bW;
		ok.h = bH;
		ok.render();
		
		g.renderer2D.restoreOldAlpha();
	}
	
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);
		ok.touchDown(X, Y);
		if(keyBoardVisible)
			pressedOutside = false;
		// A tap on the field opens the keyboard when it is hidden; any other tap, or a tap on the
		// field while the keyboard is up, hides it.
		if(textField.touchDown(X, Y) && !keyBoardVisible) {
			Gdx.input.setOnscreenKeyboardVisible(true);
			keyBoardVisible = true;
		} else if(keyBoardVisible) {
			Gdx.input.setOnscreenKeyboardVisible(false);
			keyBoardVisible = false;
		}
	}
	
	public void touchUp(int X, int Y) {
		super.touchUp(X, Y);
		textField.touchUp(X, Y);
		if(ok.touchUp(X, Y)) {
			String message = DataUtil.convertToDataString(input.toString());
			// The message is sent only when DataUtil.noSpacesCounter is above zero after the
			// conversion; otherwise the dialog stays open.
			if(DataUtil.noSpacesCounter>0) {
				g.screens.mainScreen.teamContent.myTeamPanel.writeMessage(message);
				close();
			}
		}
	}
	
	public void keyTyped(char character) {
		if(keyBoardVisible) {
			if (character == 8) {
				if(input.length()>0)
					input.delete(input.length()-1, input.length());
				return;
			}
			if (character == '\n') {
				Gdx.input.setOnscreenKeyboardVisible(false);
				keyBoardVisible = false;
				return;
			}
			// Other characters pass DataUtil.isAllowedCharacter before being appended, up to
			// maxInputLength.
			if(character != 0 && input.length()<maxInputLength) {
				String c = "" + character;
				if(DataUtil.isAllowedCharacter(c))
					input.append(c);
			}
		}
	}
	
}
