/*
 * Error dialog shown when there is no connection, with a connect button that retries. Both its own
 * close button and the connect button close it, call g.multiplayer.connect() and switch to the
 * loading screen without animation. The connect button also closes every other dialog.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.utils.Align;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.screen.Screen;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class NoConnectionDialog extends Dialog {

    private TextButton ok;

    public NoConnectionDialog(Game g) {
        super(Text.get("connectionError"), 52, 45, g);
        ok = new TextButton(Text.get("connect"), 0);
    }

    @Override
    public void render() {
        super.render();

        // The localized text marks line breaks as <n>, which are replaced here with real newlines.
        Util.drawFont(w * 50 / 1000f, x + w * 5 / 100, y + w * 25 / 100, w * 90 / 100,
                Text.get("checkInternetConnection").replace("<n>", "\n"), Align.center, 0.1f, 0.1f, 0.1f);

        ok.w = w * 50 / 100;
        ok.h = w * 20 / 100;
        ok.y = y + w * 55 / 100;
        ok.centerX(0, g);
        ok.render();

        g.renderer2D.restoreOldAlpha();
    }

    @Override
    public void touchDown(int X, int Y) {
        super.touchDown(X, Y);
        ok.touchDown(X, Y);
    }

    @Override
    public void touchUp(int X, int Y) {
        // super.touchUp is never called here, so the close button is handled directly and the
        // inherited pressedOutside flag is reset by hand.
        if(close.touchUp(X, Y)) {
            close();
            g.multiplayer.connect();
            g.screens.openScreen(g.screens.loadingScreen, Screen.ANIMATION_NONE);
        }
        pressedOutside = false;

        if(ok.touchUp(X, Y)) {
            close();
            g.multiplayer.connect();
            g.screens.openScreen(g.screens.loadingScreen, Screen.ANIMATION_NONE);
            g.dialogs.closeAllDialogs();
        }
    }

    @Override
    public void touchDragged(int X, int Y) {
        super.touchDragged(X, Y);
    }
}
