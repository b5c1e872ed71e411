/*
 * Lets the player choose a name the first time or change it later. open and openChangeName both
 * clear the input and set the title, and only the change mode flag differs between them. keyTyped
 * builds the input while the on-screen keyboard is shown. The ok button checks the minimum length
 * and then sends "05" plus the DataUtil-converted name. commandProcessed later stores that name
 * locally, grants XP only in choose mode, and closes this dialog and playerInfoDialog.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.serverconnection.DataUtil;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

public class ChooseNameDialog  extends Dialog {

	private boolean isLoading;
	private boolean keyBoardVisible;
	
	/**
	 * Copy of the input taken at send time; commandProcessed stores this value even if the input
	 * was edited since.
	 */
	private String name;
	private final int maxInputLength=40;		
	/**
	 * Both are refreshed each render from the drawn text. keyTyped refuses new characters once the
	 * drawn width reaches 37% of w, and until the first render both are 0, so nothing is appended.
	 */
	private int maxInputWidth=0,inputWidth=0;	
	private StringBuilder input=new StringBuilder();
	
	private boolean isChangeMode=false;
	
	private TextButton create=new TextButton("",0);
	private Button enterName=new Button(-1);

	public ChooseNameDialog(Game g){
		super(Text.get("chooseName"), 52, 60, g);	
		
	}
	
	@Override
	public void open() {
		super.open();
		input.setLength(0);
		setTitle(Text.get("chooseName"));
		isChangeMode=false;
	}
	
	public void openChangeName() {
		super.open();
		input.setLength(0);
		setTitle(Text.get("changeName"));
		isChangeMode=true;
	}
	
	@Override
	public void render(){
		super.render();	
		
		Util.drawFont(w*45/1000f, x+w*15/100,y+w*27/100, w, Text.get("name")+":", Align.left, 0.1f, 0.1f,0.1f);			
		
		enterName.y=y+w*24/100;
		enterName.w=w*52/100;
		enterName.x=x+w*38/100;
		enterName.h=w*10/100;		
		Util.drawImageButton(g.r.icons, enterName, 128 * 6, 128 * 3, 128, 128, 1);	
		
		GlyphLayout l=Util.drawFont(w*45/1000f, x+w*415/1000,y+w*273/1000, w*50/100, input.toString(), Align.left);
		
		
		// sin(ms/200) has a period of about 1257 ms and is positive for half of it, so the cursor
		// shows for about 628 ms, then hides.
		if(keyBoardVisible && Math.sin(System.currentTimeMillis()/200.)>0)//blinking bar		
			Util.fillRect((int) (x+w*420/1000+l.width), y+w*268/1000, w*8/1000, w*45/1000f, (byte) 0, 9);			
		
		maxInputWidth=w*37/100;
		inputWidth=(int) l.width;	

		create.setText(Text.get("ok"));
		create.w=w*40/100;
		create.h=w*20/100;		
		create.y=y+w*83/100;
		create.centerX(0, g);
		create.render();
		
		if(isChangeMode)
		Util.drawFont(w*50/1000f,x+w*10/100f, y+w*50/100f, w*80/100f, Text.get("nameChangeInfo"), Align.center, 0.1f, 0.1f,0.1f);
		else{
			
		l=Util.drawFont(w*60/1000f, x, y+w*765/1000f, w, "+"+ServerConfig.getXpRewardChooseName()+"  ", Align.center, 0.1f, 0.45f,1);		
		Util.drawImage(g.r.icons, x+w*48/100f+l.width/2, y+w*75/100f, w*8/100f, w*8/100f, Constants.xp);
		
		}		
		
		g.renderer2D.restoreOldAlpha();
	}
	
	@Override
	public void touchDown(int X, int Y) {	
		super.touchDown(X, Y);
		// A tap on the field opens the keyboard, and any other tap while it is open hides it.
		if (enterName.touchDown(X, Y)){			
			Gdx.input.setOnscreenKeyboardVisible(true);
			keyBoardVisible=true;		
		}else if(keyBoardVisible){
			Gdx.input.setOnscreenKeyboardVisible(false);
			keyBoardVisible=false;
		}		
		create.touchDown(X, Y);
	}

	@Override
	public void touchUp(int X, int Y) {
		if(!isLoading)
		super.touchUp(X, Y);
		
		enterName.touchUp(X, Y);	
		
		if(create.touchUp(X, Y) && !isLoading){
			
			// Both raw and trimmed lengths must be at least 3, so "  ab " (5 characters) is
			// rejected because it trims to 2.
			if(input.length()<3||input.toString().trim().length()<3){
				g.dialogs.yesNoOkDialog.openText(Text.get("tooShort"), Text.get("nameTooShort"));
			}
			 else{			
				if (!isLoading) {
					isLoading = true;
					g.multiplayer.connection.sendString("05"
							+ DataUtil.convertToDataString(input.toString()));
					name = input.toString();
				}
			}
		}
	}

	@Override
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);
	}

	public void commandProcessed() {
		isLoading=false;
		close();
		g.data.setName(name);
		// The XP reward is only granted for a first-time name choice, not a name change.
		if(!isChangeMode){
			g.data.addXP(ServerConfig.getXpRewardChooseName());
		}
		g.dialogs.playerInfoDialog.close();
	}
	public void keyTyped(char character) {
	
		if (keyBoardVisible) {
			// Backspace removes the last character, newline hides the keyboard, and any other
			// non-zero character is appended only under 40 characters, within the width limit and
			// if DataUtil allows it.
			if (character == '\b') {
				if (input.length() > 0)
					input.delete(input.length() - 1, input.length());				
			} else if (character == '\n') {				
				Gdx.input.setOnscreenKeyboardVisible(false);
				keyBoardVisible=false;
			} else if (character != 0 && input.length() < maxInputLength && inputWidth < maxInputWidth) {
				String c = "" + character;
				if (DataUtil.isAllowedCharacter(c))
					input.append(c);
			}
		}
	}


}
