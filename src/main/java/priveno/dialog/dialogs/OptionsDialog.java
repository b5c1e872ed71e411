/*
 * Options dialog with a backup button and, for EU users only, an ad options link that opens the
 * consent dialog through the Android interface. render sizes and centers the controls each frame.
 * touchUp opens the backup dialog or the consent dialog when the matching control is released.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class OptionsDialog extends Dialog {
    TextButton backup, ads;

    public OptionsDialog(Game g) {
        super(Text.get("options"), 52, 70, g);

        backup = new TextButton(Text.get("backupButton"), 0);
        ads = new TextButton("Ad Options", 0);
    }

    @Override
    public void open() {
        super.open();
    }

    @Override
    public void render() {
        super.render();

        // Placeholder text drawn above the buttons.
        Util.drawFont(w * 45 / 1000f, x, y + w * 60 / 100f, w, Text.get("comingSoon"), Align.center, 0.1f, 0.1f, 0.1f);

        backup.w = w * 65 / 100;
        backup.h = w * 16 / 100;
        backup.y = y + w * 100 / 100;
        backup.centerX(0, g);
        backup.render();

        // The ad options control is drawn as underlined text instead of calling the button's own
        // render.
        if (g.isEuUser()) {
            ads.w = w * 30 / 100;
            ads.h = w * 10 / 100;
            ads.y = y + w * 117 / 100;
            ads.centerX(0, g);
            // The measured layout width gives the underline its length, centered under the text at
            // the dialog's middle.
            GlyphLayout l = Util.drawFont(ads.h * 30f / 100f, ads.x, ads.y + ads.h * 36f / 100f, ads.w,
                    ads.getText(), Align.center, 0, 0, 0);
            Util.fillRect(x + w / 2 - l.width / 2f, ads.y + ads.h * 60f / 100f,
                    l.width, w / 150f, (byte) 0, 0);
        }

        g.renderer2D.restoreOldAlpha();
    }

    @Override
    public void touchDown(int X, int Y) {
        super.touchDown(X, Y);
        backup.touchDown(X, Y);
        ads.touchDown(X, Y);
    }

    @Override
    public void touchUp(int X, int Y) {
        super.touchUp(X, Y);

        if (backup.touchUp(X, Y)) {
            g.dialogs.backupDialog.open();
        }
        if (ads.touchUp(X, Y)) {
            g.androidInterface.openConsentDialog();
        }
    }

    @Override
    public void touchDragged(int X, int Y) {
        super.touchDragged(X, Y);
    }

}
