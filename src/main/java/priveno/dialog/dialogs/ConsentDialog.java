/*
 * Asks whether ads may be personalised. The yes and no buttons pass the choice to
 * androidInterface.setPersonalizedAds and close the dialog, while the privacy button opens the
 * policy and leaves the dialog open. open makes the dialog non-closeable so a choice is required,
 * and openFromOptions makes it closeable.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class ConsentDialog  extends Dialog {
	
	TextButton no=new TextButton("No, see ads that are less relevant",0);
	TextButton yes=new TextButton("Yes, continue to see relevant ads",0);
	TextButton privacy=new TextButton("Privacy Policy",0);

	public ConsentDialog(Game g) {
		super(Text.get("title"), 52, 65, g);
		no.setSmallTextMode();
		yes.setSmallTextMode();
		privacy.setSmallTextMode();
		
		isCloseable=false;
	}

	@Override
	public void open() {
		super.open();
		// Reset here because an earlier openFromOptions may have left it true.
		isCloseable=false;
	}
	
	public void openFromOptions(){
		super.open();
		isCloseable=true;
	}
	
	@Override
	public void render() {
		super.render();
		
		String text="This app contains ads.\nYou can choose if you want to see personalised (relevant) ads";
		
		Util.drawFont(w*50/1000f, x + w/20f, y +leisteH+ w*5/100f,w*9/10f, text, Align.center, 0.1f, 0.1f,0.1f);		
		
		yes.w=no.w=w*75/100;
		yes.h=no.h=w*16/100;
		
		yes.y=y+w*68/100;
		no.y=y+w*87/100;
		
		no.centerX(0, g);
		yes.centerX(0, g);
		yes.render();
		no.render();
		
		privacy.w=w*30/100;
		privacy.h=w*10/100;		
		privacy.y=y+w*107/100;				
		privacy.centerX(0, g);
		// The privacy button is drawn as plain text with an underline, not through its render. The
		// layout width sizes the underline, which is centred on the dialog at 60% of the button
		// height and w/150 thick.
		GlyphLayout layout=Util.drawFont(privacy.h*30/100f, privacy.x,privacy.y+privacy.h*36/100f, privacy.w,
				privacy.getText(), Align.center, 0, 0, 0);
		Util.fillRect(x+w/2-layout.width/2,privacy.y+privacy.h*60/100f, layout.width, w/150f, (byte) 0, 0);
		
		g.renderer2D.restoreOldAlpha();	
	}

	@Override
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);
		no.touchDown(X, Y);
		yes.touchDown(X, Y);
		privacy.touchDown(X, Y);
	}

	@Override
	public void touchUp(int X, int Y) {
		super.touchUp(X, Y);
		// Each button's release is checked separately, so the privacy handler still runs after a
		// yes or no has closed the dialog.
		if(no.touchUp(X, Y)){
			g.androidInterface.setPersonalizedAds(false);
			close();
		}
		
		if(yes.touchUp(X, Y)){
			g.androidInterface.setPersonalizedAds(true);
			close();
		}
		
		if(privacy.touchUp(X, Y)){
			g.androidInterface.showPrivacyPolicy();
		}
	}

	@Override
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);
		
	}

}
