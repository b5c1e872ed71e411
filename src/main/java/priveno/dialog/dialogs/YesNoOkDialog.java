/*
 * One reusable dialog that shows whichever info text or yes/no question was last requested. Each
 * open method calls super.open(), sets the title, a content type and a button layout, and stores
 * any data that type needs. render draws the content for the current type, then places and draws
 * either an OK button or no/yes buttons. On release, OK and no just close. Yes runs an action in
 * another dialog or screen chosen by the type, then closes. Fields keep their values between
 * opens, so a type only reads the fields its own open method writes.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.game.gameobjects.BarrelDrawer;
import priveno.game.gameobjects.ObjectData;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class YesNoOkDialog extends Dialog {

    /**
     * One of the TYPE_ constants; it picks the render branch and the yes action.
     */
    private int dialogType;
    private String text;
	private String text1;
    private String text2;
    /**
     * Comma-joined replay fields from the messages dialog, appended to the message sent when yes
     * is pressed.
     */
    private String replayData;

	/**
	 * Brick amount shown by the season-reward branch.
	 */
	private int reward;

    private final int BUTTON_TYPE_OK = 0;
    private final int BUTTON_TYPE_YES_NO = 1;

    /**
     * Picks which buttons render and which receive touchDown.
     */
    private int buttonType = BUTTON_TYPE_OK;

    private final int TYPE_TEXT = 0;
    private final int TYPE_LEAVE_TEAM = 1;
    private final int TYPE_PROMOTE_PLAYER = 2;
    private final int TYPE_DEMOTE_PLAYER = 3;
    private final int TYPE_XP = 4;
    private final int TYPE_AUTO_SPAWN = 5;
    private final int TYPE_ENERGY = 6;
    private final int TYPE_MATCH_NO_ENERGY = 7;
    private final int TYPE_LEVEL_UP = 8;
    private final int TYPE_SHARE_REPLAY = 9;
    private final int TYPE_SEASON_REWARD = 10;

    private TextButton ok;
	private TextButton yes;
	private TextButton no;

    public YesNoOkDialog(Game g) {
        super("", 52, 45, g);
		ok = new TextButton(Text.get("ok"), 0);
        yes = new TextButton(Text.get("yes"), 3);
        no = new TextButton(Text.get("no"), 2);
    }
	
	/**
	 * The title is shown as given; a "<n>" in text becomes a line break when drawn.
	 */
	public void openText(String title, String text) {
        super.open();
        this.text = text;
        dialogType = TYPE_TEXT;
        buttonType = BUTTON_TYPE_OK;
        setTitle(title);
    }
	
	public void openAdNotAvailable() {
        openText(Text.get("info"), Text.get("noAdAvailable"));
    }

    public void openLeaveTeam() {
        super.open();
        setTitle(Text.get("leaveTeam") + "?");
        dialogType = TYPE_LEAVE_TEAM;
        buttonType = BUTTON_TYPE_YES_NO;
    }

    public void openPromote(String title, String text1, String text2) {
        super.open();
        setTitle(title);
        dialogType = TYPE_PROMOTE_PLAYER;
        buttonType = BUTTON_TYPE_YES_NO;
        this.text1 = text1;
        this.text2 = text2;
    }
    public void openDemote(String title, String text1, String text2) {
        super.open();
        setTitle(title);
        dialogType = TYPE_DEMOTE_PLAYER;
        buttonType = BUTTON_TYPE_YES_NO;
        this.text1 = text1;
        this.text2 = text2;
    }
    /**
     * Sets text to the localized question so render's text branch draws it, and stores replayData
     * for the yes action.
     */
    public void openShareReplay(String replayData) {
        super.open();
        this.replayData = replayData;
        setTitle(Text.get("share"));
        dialogType = TYPE_SHARE_REPLAY;
        buttonType = BUTTON_TYPE_YES_NO;
        text = Text.get("shareReplayQuestion");
    }

    public void openXp() {
        super.open();
        setTitle(Text.get("level") + " " + g.data.getLevel());
        dialogType = TYPE_XP;
        buttonType = BUTTON_TYPE_OK;
    }

    public void openAutoSpawnTutorial() {
        super.open();
        setTitle(Text.get("info"));
        dialogType = TYPE_AUTO_SPAWN;
        buttonType = BUTTON_TYPE_OK;
    }

    public void openEnergyDialog() {
        super.open();
        setTitle(Text.get("energy"));
        dialogType = TYPE_ENERGY;
        buttonType = BUTTON_TYPE_OK;
    }

    public void openMatchNoEnergy() {
        super.open();
        setTitle(Text.get("attention"));
        dialogType = TYPE_MATCH_NO_ENERGY;
        buttonType = BUTTON_TYPE_YES_NO;
    }

    public void openLevelUp() {
        super.open();
        setTitle(Text.get("levelUp"));
        dialogType = TYPE_LEVEL_UP;
        buttonType = BUTTON_TYPE_OK;
    }

	/**
	 * The brick count is kept for render, which formats it and adds a bricks icon.
	 */
	public void openSeasonEnded(int newSeasonBricks) {
        super.open();
        setTitle(Text.get("season"));
		this.reward = newSeasonBricks;
        dialogType = TYPE_SEASON_REWARD;
        buttonType = BUTTON_TYPE_OK;
    }

    @Override
    public void render() {
        super.render();

        // Set every frame from the type, so only the auto-spawn tutorial is non-closeable and any
        // later type becomes closeable again.
        if(dialogType == TYPE_AUTO_SPAWN) {
            isCloseable = false;
        } else {
            isCloseable = true;
        }

        // text is null until an open method sets it; the empty string keeps the replace call below
        // from failing.
        if(this.text == null) {
            this.text = "";
        }

        if(dialogType == TYPE_TEXT || dialogType == TYPE_SHARE_REPLAY) {
            Util.drawFont(w*5/100f, x + w*6/100, y + w*25/100, w * 88 / 100, text.replace("<n>", "\n"), 1, 0.1f, 0.1f, 0.1f);
        } else if(dialogType == TYPE_LEAVE_TEAM) {
            Util.drawFont(w*5/100f, x, y + h*37/100, w, Text.get("leaveTeam") + "?", 1, 0.1f, 0.1f, 0.1f);
        } else if(dialogType == TYPE_PROMOTE_PLAYER || dialogType == TYPE_DEMOTE_PLAYER) {
            Util.drawFont(w*47/1000f, x, y + h*33/100, w, text1, 1, 0.1f, 0.1f, 0.1f);
            Util.drawFont(w*47/1000f, x, y + h*44/100, w, text2, 1, 0.1f, 0.1f, 0.1f);
        } else if(dialogType == TYPE_XP) {
            float levelUpBarX = x + w*29/100f;
            float levelUpBarY = y + w * 28/ 100f;
            float levelUpBarW = w*53/100f;
            float levelUpBarH = w*15/100f;
            Util.drawImage(g.r.xpbar, levelUpBarX, levelUpBarY,
                    levelUpBarW, levelUpBarH, 0, 0, 776, 253);
            //Fill
            Util.fillRect(levelUpBarX + 6 * levelUpBarW / 100f, levelUpBarY + 18 * levelUpBarH / 100f,
                    86 * levelUpBarW / 100f * g.data.getXp() / g.data.getReqXpForNextLevel(), 58 * levelUpBarH / 100f, (byte) 4, 0);

            float xpX = x + w*17/100f;
            float xpY = y + w*25/100f;
            float xpS = w*20/100f;
            Util.drawXPLevel(xpX, xpY, xpS);
            Util.drawXPLevel2(g.data.getLevel());

            Util.drawFont(levelUpBarH * 35f / 100f, levelUpBarX, levelUpBarY + 34 * levelUpBarH / 100f, levelUpBarW * 9f / 10f, g.data.getXp() + "/" + g.data.getReqXpForNextLevel());
        } else if(dialogType == TYPE_AUTO_SPAWN) {
            // Shows the first barrel and its cost beside the two tutorial texts.
            BarrelDrawer.drawBarrelPreview(g, x + w*70/100f, y + leisteH + w * 2 / 100f, w*25/100f, w*25/100f, 0, 1f, 0);

            float scrapH = w*6/100f;
            float scrapW = w*20/100f;
            float scrapH2 = scrapH * 14f / 10f;
            float scrapX = x + w*71/100f;
            float scrapY = (y + leisteH + w * 28 / 100f);
            Util.drawButton(scrapX , scrapY, scrapW, scrapH, 4, 3);
            Util.drawImage(g.r.icons, scrapX - scrapH2 * 25 / 100f, scrapY + scrapH / 2f - scrapH2/2f, scrapH2, scrapH2, Constants.scrap, 0, 0.9f);
            Util.drawFont(g.getHeight() * 19/1000f, scrapX + scrapW * 24f / 100f, scrapY + scrapH * 26f / 100f, scrapW * 70f / 100f, Util.formatBigNumber(ObjectData.getBarrel(0).getCosts()), 1, 1, 1, 1);

            Util.drawFont(w*47/1000f, x + w*6/100f, y + w*20/100, w * 62 / 100f, Text.get("autoSpawnText1"), 8, 0.1f, 0.1f, 0.1f);
            Util.drawFont(w*47/1000f, x + w*6/100f, y + w*37/100, w * 62 / 100f, Text.get("autoSpawnText2"), 8, 0.1f, 0.1f, 0.1f);
        } else if(dialogType == TYPE_ENERGY) {
            float energyH = w*10/100f;
            float energyY = y + w*22/100f;
            float energyW = w*40/100f;
            float energyX = x + w/2 + w*15/1000f - energyW / 2f;
            float energyH2 = energyH * 14f / 10f;
            // The energy button takes another style when no energy is left.
            if(g.data.getEnergy() > 0) {
                Util.drawButton(energyX - energyH/15f, energyY, energyW, energyH, 1, 0);
            } else {
                Util.drawButton(energyX - energyH/15f, energyY, energyW, energyH, 3, 1);
            }
            Util.drawImage(g.r.icons, energyX - energyH2/2f, energyY + energyH/2f - energyH2/2f, energyH2, energyH2, Constants.lightning, 0, 1.1f);
            Util.drawFont(w*60/1000f, energyX, energyY + w*27/1000f, energyW*93/100f, g.data.getEnergy() + "/" + (ServerConfig.getMaxEnergyAmount() + g.data.moreEnergyUpgradeLevel), 1, 1,  1, 1);

            // The cap is the configured maximum plus the upgrade level: a maximum of 5 with
            // upgrade 2 shows "7/7" and the full-energy text.
            if(g.data.getEnergy() == ServerConfig.getMaxEnergyAmount() + g.data.moreEnergyUpgradeLevel) {
                Util.drawFont(w*47/1000f, x, y + w*42/100, w, Text.get("newEnergyMax"), 1, 0.1f, 0.1f, 0.1f);
            } else {
                // Seconds left until the next point: a 600 s duration, server time 1000 s and a
                // last gain at 850 s give 450, passed on as 450000 ms.
                long time = ServerConfig.getEnergyRegenerationDuration() - (g.data.getServerTime() / 1000L - g.data.lastEnergyTime);
                Util.drawFont(w * 47 / 1000f, x, y + w * 42 / 100, w, Text.get("newEnergyIn") + " " + Util.getTime2(time * 1000), 1, 0.1f, 0.1f, 0.1f);
            }
        } else if(dialogType == TYPE_MATCH_NO_ENERGY) {
            Util.drawFont(w*5/100f, x + w*5/100, y + w*24/100, w*90/100, Text.get("noEnergyText").replace("<n>", "\n"), 1, 0.1f, 0.1f, 0.1f);
        } else if(dialogType == TYPE_LEVEL_UP) {
            float xpY = y + w*21/100f;
            float xpS = w*25/100f;
            float xpX = x + w/2 - xpS/2f;
            Util.drawXPLevel(xpX, xpY, xpS);
            Util.drawXPLevel2(g.data.getLevel());
        } else if(dialogType == TYPE_SEASON_REWARD) {
            Util.drawFont(w*5/100f, x, y + w*25/100, w, Text.get("seasonEnded"), 1, 0.1f, 0.1f, 0.1f);
            Util.drawFont(w*4/100f, x, y + w*35/100, w, Text.get("youGot"), 1, 0.1f, 0.1f, 0.1f);
            // The amount is centered with a trailing space; the bricks icon starts half its
            // measured width right of the center.
            GlyphLayout l = Util.drawFont(w*7/100f, x, y + w*43/100, w, Util.format(reward) + " ", 1, 0.1f, 0.1f, 0.1f);
            Util.drawImage(g.r.icons, x + w*497/1000 + (int)(l.width/2f), y + w*417/1000, w * 75 / 1000, w * 75 / 1000, Constants.bricks);
        }

        // Buttons are placed each frame at 40% by 20% of w, 55% of w down; yes and no sit in the
        // outer quarters, each moved inward by 1/12 of its width.
        if(buttonType == BUTTON_TYPE_OK) {
            ok.w = w * 40 / 100;
            ok.h = w * 20 / 100;
            ok.y = y + w * 55 / 100;
            ok.centerX(x, w);
            ok.render();
        } else if(buttonType == BUTTON_TYPE_YES_NO) {
            no.w = w * 40 / 100;
            no.h = w * 20 / 100;
            no.y = y + w * 55 / 100;
            no.x = x + w/4 - no.w / 2f + no.w / 12f;
            no.render();

            yes.w = w * 40 / 100;
            yes.h = w * 20 / 100;
            yes.y = y + w * 55 / 100;
            yes.x = x + w*3/4 - yes.w / 2f - yes.w / 12f;
            yes.render();
        }

        g.renderer2D.restoreOldAlpha();
    }

    @Override
    public void touchDown(int touchX, int touchY) {
        super.touchDown(touchX, touchY);

        // Only the buttons of the current layout receive the press.
        if(buttonType == BUTTON_TYPE_OK) {
            ok.touchDown(touchX, touchY);
        } else if(buttonType == BUTTON_TYPE_YES_NO) {
            yes.touchDown(touchX, touchY);
            no.touchDown(touchX, touchY);
        }
    }

    @Override
    public void touchUp(int touchX, int touchY) {
        super.touchUp(touchX, touchY);
        if(ok.touchUp(touchX, touchY)) {
            this.close();
        }
        if(no.touchUp(touchX, touchY)) {
            this.close();
        }
        if(yes.touchUp(touchX, touchY)) {
            // Leave, promote and demote go to the team and player dialogs, which act on their own
            // current team or player.
            if(dialogType == TYPE_LEAVE_TEAM) {
                g.dialogs.teamInfoDialog.leaveTeam();
                close();
            } else if(dialogType == TYPE_PROMOTE_PLAYER) {
                g.dialogs.playerInfoDialog.promotePlayer();
                close();
            } else if(dialogType == TYPE_DEMOTE_PLAYER) {
                g.dialogs.playerInfoDialog.demotePlayer();
                close();
            } else if(dialogType == TYPE_MATCH_NO_ENERGY) {
                // Starts the match search anyway.
                g.screens.mainScreen.mainContent.searchMatch();
                close();
            } else if(dialogType == TYPE_SHARE_REPLAY) {
                // Closes the messages list, slides the main screen one screen width to the left,
                // and sends "TE" followed by the stored replay fields.
                g.dialogs.userMessagesDialog.close();
                g.screens.mainScreen.translation.animateTo(-g.screens.mainScreen.translation.getScreenW());
                g.multiplayer.connection.sendString("TE" + replayData);
                close();
            }
        }
    }

    @Override
    public void touchDragged(int touchX, int touchY) {
        super.touchDragged(touchX, touchY);
    }
}
