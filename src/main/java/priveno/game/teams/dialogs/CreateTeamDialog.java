/*
 * Form for creating a team or editing one. openCreate clears the fields and openEdit fills them
 * from a Team; one of them must run first so the mode, title and buffers are set. keyTyped writes
 * name and description into two StringBuilders chosen by inputIndex, while render lays out the
 * controls each frame and records the name's pixel width that keyTyped uses as a limit. The main
 * button sends a T3 edit or T2 create command and sets isLoading. commandProcessed clears that
 * flag, closes the dialog and can deduct the creation cost locally.
 */
package priveno.game.teams.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.game.teams.data.Team;
import priveno.serverconnection.DataUtil;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

public class CreateTeamDialog extends Dialog {	

	/**
	 * Selects the input buffer that receives keys: 0 for the name, 1 for the description.
	 */
	private int inputIndex;
	/**
	 * Set while a create or edit command is pending; it blocks sending another command and keeps
	 * Dialog's own touchUp from running.
	 */
	private boolean isLoading;
	private boolean keyBoardVisible;
	
	private String teamId;
	/**
	 * Per-field character caps, indexed by inputIndex: 40 for the name, 150 for the description.
	 */
	private final int[] maxInputLength = new int[] {40, 150};
	/**
	 * Pixel limit and current rendered width for the name. Only index 0 is written, in render; the
	 * description is limited by a line count instead.
	 */
	private int[] maxInputWidth = {0,0};
	private int[] inputWidth = {0,0};
	private long reqTrophies=0;
	private long icon=0;
	private StringBuilder[] input = new StringBuilder[] {new StringBuilder(), new StringBuilder()};
	private boolean isEditMode = false;
	private TextButton create;
	private TextButton changeIcon;
	private TextButton minus;
	private TextButton plus;
	private Button enterName;
	private Button enterDescription;
	
	public CreateTeamDialog(Game g) {
		super("", 52, 80, g);
		create = new TextButton("", 0);
		changeIcon = new TextButton(Text.get("change"), 0);
		minus = new TextButton("-", 0);
		plus = new TextButton("+", 0);
		enterName = new Button(-1);
		enterDescription = new Button(-1);
	}
	
	public void openCreate() {
		super.open();
		reqTrophies = 0;
		icon = 0;
		input[0].setLength(0);
		input[1].setLength(0);
		teamId = "-";
		isEditMode = false;
		setTitle(Text.get("createTeam"));
	}
	
	public void openEdit(Team team) {
		super.open();
		reqTrophies = team.getReqTrophies();
		icon = team.getIcon();
		input[0].setLength(0);
		input[1].setLength(0);
		input[0].append(team.getName());
		input[1].append(team.getDescription());
		teamId = team.getID();
		isEditMode = true;
		setTitle(Text.get("options"));
	}
	
	public void render() {
		super.render();		

		Util.drawFont(45*w/1000f, x + 5*w/100, y + 21*w/100, w, Text.get("name")+":", 8, 0.1f, 0.1f, 0.1f);
		Util.drawFont(45*w/1000f, x + 5*w/100, y + 34*w/100, w, Text.get("description") + ":", 8, 0.1f, 0.1f, 0.1f);
		Util.drawFont(45*w/1000f, x + 5*w/100, y + 71*w/100, w, Text.get("icon")+":", 8, 0.1f, 0.1f, 0.1f);
		Util.drawFont(45*w/1000f, x + 5*w/100, y + 87*w/100, w, Text.get("requiredTrophies")+":", 8, 0.1f, 0.1f, 0.1f);
		
		enterName.y = y + w*19/100;
		enterDescription.y = y + w*32/100;
		enterName.w = enterDescription.w = w*55/100;
		enterName.x = enterDescription.x = x + w*40/100;
		enterName.h = w*10/100;
		enterDescription.h = w*30/100;
		
		// In edit mode the name can't be changed, so no input frame is drawn and the name appears
		// as plain dark text.
		if(!isEditMode)
			Util.drawImageButton(g.r.icons, enterName, 768, 384, 128, 128, 1.0f);
		Util.drawScaledBackground(g.r.buttons, enterDescription.x, enterDescription.y, enterDescription.w, enterDescription.h, 19*w/1000, 768, 768, 40);
		
		
		if(isEditMode)
			Util.drawFont(45*w/1000f, x + 435*w/1000, y + 210*w/1000, 50*w/100, getName(), 8, 0.1f, 0.1f, 0.1f);
		else {
			GlyphLayout l = Util.drawFont(45*w/1000f, x + 435*w/1000, y + 223*w/1000, 50*w/100, getName(), 8);
		
			if(keyBoardVisible) {
				if(inputIndex == 0) {
					// The cursor blinks with a period of about 1.26 s, because sin(t/200) is
					// positive for half of every 2π·200 ms.
					if(Math.sin(System.currentTimeMillis()/200.0) > 0) {
						Util.fillRect((int)(x + 440*w/1000 + l.width), y + 218*w/1000, 8*w/1000, 45*w/1000f, (byte)0, 9);
					}
				}
			}
			
			// The width is refreshed only outside edit mode, the one mode where the name can be
			// typed.
			maxInputWidth[0] = 40*w/100;
			inputWidth[0] = (int) l.width;
		}
		GlyphLayout l = Util.drawFont(45*w/1000f, x + 435*w/1000f, y + 35*w/100f, 47*w/100f, getDescription(), 8);
		float lW=0;
		// The description cursor follows the width of the last wrapped line and the layout's total
		// height.
		if(l.runs.size > 0)
			lW = l.runs.get(l.runs.size-1).width;
		float lH = l.height;
		if(keyBoardVisible) {
			if(inputIndex == 1) {
				if(Math.sin(System.currentTimeMillis()/200.0) > 0) {
					Util.fillRect((int)(x + 440*w/1000 + lW), y + 310*w/1000 + lH, 8*w/1000, 45*w/1000f, (byte)0, 9);
				}
			}
		}
		
		//Draw Icon
		int iconX = x + 40*w/100;
		int iconY = y + 66*w/100;
		int iconS = 13*w/100;
		Util.drawTeamIcon(icon, iconX, iconY, iconS);
		
		changeIcon.x = x + 57*w/100;
		changeIcon.y = y + 66*w/100;
		changeIcon.h = 13*w/100;
		changeIcon.w = 32*w/100;
		changeIcon.render();
		
		minus.s(14*w/100);
		plus.s(14*w/100);
		minus.y = plus.y = y + 93*w/100;
		minus.x = x + w/2 - 5*w/100;
		plus.x = x + w/2 + 30*w/100;
		minus.render();
		plus.render();
		
		Util.drawFont(65*w/1000f, x + 595*w/1000, y + 97*w/100, 20*w/100, Long.toString(reqTrophies), 1, 0.1f, 0.1f, 0.1f);

		// The label shows save in edit mode; otherwise it shows the server's create cost, or Free
		// when the cost is zero. The trailing spaces leave room for the cost icon drawn after the
		// button.
		if(isEditMode)
			create.setText(Text.get("save"));
		else if(ServerConfig.getCreateTeamCosts() == 0)
			create.setText("Free");
		else
			create.setText(ServerConfig.getCreateTeamCosts() + "  ");
		
		float R = 1f;
		float G = 1f;
		float B = 1f;
		// Red text marks that the player's magnets are below the create cost.
		if(!playerHasEnoughMagnets() && !isEditMode) {
			R = 0.54f;
			G = 0;
			B = 0;
		}
		create.setTextColor(R, G, B);
		
		create.w = 40*w/100;
		create.h = 20*w/100;
		create.y = y + 120*w/100;
		create.centerX(0, g);
		float textW = create.render();

		if(ServerConfig.getCreateTeamCosts() != 0 && !isEditMode)
			Util.drawImage(g.r.icons, create.x + create.w*32f/100f + textW/2f, create.y, create.h*87f/100f, create.h*87f/100f, 256, 0, 256, 256, 0, 0.38f * (1f/create.getScale()));
		g.renderer2D.restoreOldAlpha();
	}
	
	private boolean playerHasEnoughMagnets() {
		return g.data.getMagnets() >= ServerConfig.getCreateTeamCosts();
	}
	
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);
		
		// A tap on the name field is ignored in edit mode. A tap outside both fields hides an open
		// keyboard.
		if(enterName.touchDown(X, Y) && !isEditMode) {
			Gdx.input.setOnscreenKeyboardVisible(true);
			keyBoardVisible = true;
			inputIndex = 0;
		} else if(enterDescription.touchDown(X, Y)) {
			Gdx.input.setOnscreenKeyboardVisible(true);
			keyBoardVisible = true;
			inputIndex = 1;
		} else if(keyBoardVisible) {
			Gdx.input.setOnscreenKeyboardVisible(false);
			keyBoardVisible = false;
		}
		
		changeIcon.touchDown(X, Y);
		minus.touchDown(X, Y);
		plus.touchDown(X, Y);
		create.touchDown(X, Y);
	}
	
	public void touchUp(int X, int Y) {
		if(!isLoading)
			super.touchUp(X, Y);
		
		enterName.touchUp(X, Y);
		enterDescription.touchUp(X, Y);
		
		if(changeIcon.touchUp(X, Y)) {
			g.dialogs.chooseIconDialog.open();
		}
		
		if(minus.touchUp(X, Y)) {
			// Required trophies change in steps of 200, clamped to 0..3000; for example, 2900 +
			// 200 gives 3000.
			reqTrophies -= 200;
			if(reqTrophies < 0)
				reqTrophies = 0;
		}
		if(plus.touchUp(X, Y)) {
			reqTrophies += 200;
			if(reqTrophies > 3000)
				reqTrophies = 3000;
		}
		if(create.touchUp(X, Y)) {
			// Editing needs no magnet check. Creating requires enough magnets, a name of at least
			// 3 characters and that the player is not already in a team. Both commands carry name,
			// description, icon, required trophies and three trailing zero fields.
			if(isEditMode && !isLoading) {
				g.multiplayer.connection.sendString("T3:" + DataUtil.convertToDataString(getName()) + ":" + DataUtil.convertToDataString(getDescription()) + ":" + icon + ":" + reqTrophies + ":0:0:0");
				isLoading = true;
			} else if(playerHasEnoughMagnets()){
				//Create
				if(input[0].length() < 3) {
					g.dialogs.yesNoOkDialog.openText(Text.get("tooShort"), Text.get("nameTooShort"));
				} else if(!g.data.isInTeam() && !isLoading){
					isLoading = true;
					g.multiplayer.connection.sendString("T2:" + DataUtil.convertToDataString(getName()) + ":" + DataUtil.convertToDataString(getDescription()) + ":" + icon + ":" + reqTrophies + ":0:0:0");
				}
			}
		}
	}
	
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);
	}

	/**
	 * Pass true only when the create cost should be subtracted from the local magnet count.
	 */
	public void commandProcessed(boolean magnets) {
		isLoading = false;
		close();
		if(magnets)
			g.data.changeMagnetsLocal(-ServerConfig.getCreateTeamCosts());
	}

	public void keyTyped(char character) {
		if(keyBoardVisible) {
			// Character 8 is backspace and removes the last character; a newline hides the
			// keyboard instead.
			if (character == 8) {
				if(input[inputIndex].length()>0)
					input[inputIndex].delete(input[inputIndex].length()-1, input[inputIndex].length());
				return;
			}
			if (character == '\n') {
				Gdx.input.setOnscreenKeyboardVisible(false);
				keyBoardVisible = false;
				return;
			}
			if(character != 0 && input[inputIndex].length()<maxInputLength[inputIndex]) {
				// The name stops growing once its width, as measured at the last render, reaches
				// 40% of dialog width. The description stops when adding the character would wrap
				// it to five or more lines.
				if((inputIndex == 0 && inputWidth[inputIndex]<maxInputWidth[inputIndex]) || (inputIndex == 1 && Util.getTextLines(getDescription() + character, 47*w/100, 45*w/1000f) < 5)) {
					String c = "" + character;
					if(DataUtil.isAllowedCharacter(c))
						input[inputIndex].append(c);
				}
			}
		}
	}
	
	private String getName() {
		return input[0].toString();
	}
	
	private String getDescription() {
		return input[1].toString();
	}

	/**
	 * ChooseIconDialog calls this with the index of the tapped icon.
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}	
}
