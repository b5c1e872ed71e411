/*
 * Drives the slide-up panel of a match from which the player sends barrels, places defenses or
 * fires one of three abilities, depending on the current mode. Each frame, render stores the bar
 * height and panel position, runs update (scrolling, defense drag hand-off, auto-spawn), steps the
 * open animation and draws the boxes; renderText and render2 then reuse boxW, boxY and selectorY
 * saved by render. Touch events go to the boxes, scroll area or buttons of the current mode. A
 * barrel is sent only when canSpawnBarrel reports that the cooldown has passed and the previous
 * barrel command has arrived. The barrel and defense lists stay empty until
 * updateUnlockedBarrelsAndDefenses fills them.
 */
package priveno.game;

import java.util.ArrayList;

import priveno.Game;
import priveno.datatypes.SafeValue;
import priveno.game.gameobjects.GameObjectSelectorBox;
import priveno.game.gameobjects.ObjectData;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.ScrollableContent;

public class GameObjectSelector {
    /**
     * Box size and top edge are computed only inside render while the panel is visible, so update
     * and renderText use the values from the last drawn frame (zero before the first).
     */
    private int boxH, boxW, boxY;
    private boolean isOpen;
    private int mode;
    private int selectorH;
    private int selectorY;
    public final int MODE_BARRELS = 0, MODE_DEFENSES = 1, MODE_ABILITIES = 2;
    /**
     * Counts render calls from 0 (hidden) up to maxOpenAnimation (fully open), one step per frame
     * in either direction.
     */
    private int openAnimation = 0, maxOpenAnimation = 4;
    /**
     * Time in milliseconds of the last barrel send; compared with ServerConfig.getBarrelWaitTime()
     * multiplied by 16.666, e.g. a wait time of 30 gives about 500 ms.
     */
    private SafeValue lastBarrelSpawnTime = new SafeValue();
    /**
     * Index into the barrels list, not a barrel id, or -1 for none; this box is highlighted and
     * sent automatically by updateAutospawn whenever it can be.
     */
    private int selectedBarrelAutoSpawn = -1;
    /**
     * While true, the next update with the panel open resets any positive scroll offset and clears
     * this flag.
     */
    private boolean firstOpen = true;
    private final int separatorDivisor = 15;
    /**
     * Set by a touchDown above the panel; touchUp closes the panel only if the release is also
     * above it.
     */
    private boolean closePressed = false;
    private Game game;

    public GameObjectSelector(Game game) {
        this.game = game;
        barrels = new ArrayList<GameObjectSelectorBox>();
        defenses = new ArrayList<GameObjectSelectorBox>();
        scroll_barrels = new ScrollableContent(game, true);
        scroll_defenses = new ScrollableContent(game, true);
        ability1 = new Button(-1);
        ability2 = new Button(-1);
        ability3 = new Button(-1);
    }

    public void resetScrollPos() {
        scroll_defenses.reset();
        scroll_barrels.reset();
        firstOpen = true;
        selectedBarrelAutoSpawn = -1;
    }

    /**
     * Rebuilds both lists from scratch, keeping only objects whose level is above zero, in id
     * order, so list positions can differ from ids.
     */
    public void updateUnlockedBarrelsAndDefenses() {
        barrels.clear();
        defenses.clear();
        for (int i = 0; i < ObjectData.getBarrelCount(); i++)
            if (game.data.getBarrelLevel(i) > 0)
                barrels.add(new GameObjectSelectorBox(i, true));
        for (int i = 0; i < ObjectData.getDefenseCount(); i++)
            if (game.data.getDefenseLevel(i) > 0)
                defenses.add(new GameObjectSelectorBox(i, false));
    }

    /**
     * Opening the mode already shown closes the panel; any other call opens it and switches mode.
     */
    public void open(int mode) {
        if (isOpen && this.mode == mode) {
            isOpen = false;
            // Releasing every box with coordinates far off screen ends any press still held when
            // the panel closes.
            for (int i = 0; i < barrels.size(); i++)
                barrels.get(i).touchUp(game, -10000, -10000); // lift finger
            for (int i = 0; i < defenses.size(); i++)
                defenses.get(i).touchUp(game, -10000, -10000); // lift finger
        }
        else isOpen = true;
        this.mode = mode;
    }
    public boolean isOpen() { return isOpen; }
    public void close() { isOpen = false; }

    private int leisteH2;
    private ArrayList<GameObjectSelectorBox> barrels, defenses;
    private ScrollableContent scroll_barrels, scroll_defenses;
    private Button ability1, ability2, ability3;
    public void render(int leisteH2, int selectorY) {
        this.selectorY = selectorY;
        this.leisteH2 = leisteH2;

        // Update runs first, so a defense that closes the panel this frame already starts the
        // closing animation.
        update();

        if (isOpen && openAnimation < maxOpenAnimation) openAnimation++;
        else if (!isOpen && openAnimation > 0) openAnimation--;

        if (openAnimation > 0) {
            final float ratio = 2.5f;
            selectorH = (int) (leisteH2 * ratio);
            int sX = 0;
            int sW = game.getWidth();
            // With ratio 2.5 and four steps, the panel height only grows past step 1.6: step 2
            // gives about 17%, step 3 about 58% and step 4 the full selectorH.
            int sH = (int) (selectorH * (Math.max(openAnimation - maxOpenAnimation/ratio, 0)/(maxOpenAnimation - maxOpenAnimation/ratio)));
            int sY = selectorY - sH;
            // draw background
            game.renderer2D.saveOldAlpha2();
            // Alpha is saved and restored around the translucent background so later drawing keeps
            // its own alpha.
            game.renderer2D.setAlpha(0.8f);
            Util.fillRect(sX, sY, sW, sH, (byte) 7, 3);  // draw background
            game.renderer2D.restoreOldAlpha2();
            Util.fillRect(sX, sY, sW, sH/20, (byte) 7, 0);
            int shadowH = leisteH2/5;
            Util.drawImage(game.r.shadow, 0f, sY - shadowH, game.getWidth(), shadowH, 0, 32, 128, 32);

            // Boxes are 17% of the screen height tall and 90% of that wide, starting a tenth of a
            // box height below the panel top.
            boxH = game.getHeight() * 17/100;
            boxW = 9*boxH/10;
            boxY = boxH/10 + sY;

            if (mode == MODE_BARRELS) {
                for (int i = 0; i < barrels.size(); i++) {
                    // Each box sits after i boxes and i+1 gaps of boxW/15; with boxW 150 the gap
                    // is 10, so box 0 starts at scroll+10 and box 1 at scroll+170.
                    int bX = scroll_barrels.getScrollPos() + boxW*i + (i+1)*boxW / separatorDivisor;
                    barrels.get(i).draw(game, bX, boxY, boxW, boxH, 0, i == selectedBarrelAutoSpawn);
                    barrels.get(i).draw2(game, bX, boxY, boxW, boxH);
                }
                // Cooldown is scaled by 0.9, so it reaches 1 only when elapsed time exceeds the
                // wait by a ninth; e.g. a 500 ms wait and 250 ms elapsed give 0.45.
                float cooldownProgress = 0.9f * (System.currentTimeMillis() - lastBarrelSpawnTime.value())
                    / (ServerConfig.getBarrelWaitTime() * 16.666f);

                // draw not enough scrap
                game.renderer2D.setShadowShader();
                for (int i = 0; i < barrels.size(); i++) {
                    int bX = scroll_barrels.getScrollPos() + boxW*i + (i+1)*boxW / separatorDivisor;

                    long price = 100;
                    if (barrels != null && barrels.get(i) != null)
                        price = barrels.get(i).getPrice();
                    float scrapProgress = game.screens.gameScreen.getScrapInterpolated() / (float)price;
                    // The smaller of cooldown and scrap progress wins; e.g. 50 scrap for a price
                    // of 200 gives 0.25, and a box at 1 or more gets no shadow.
                    float progress = cooldownProgress < scrapProgress ? cooldownProgress : scrapProgress;    // min
                    if (progress < 0) progress = 0;

                    if (progress < 1)
                        barrels.get(i).draw(game, bX, boxY, boxW, boxH, progress, i == selectedBarrelAutoSpawn);
                }
                game.renderer2D.resetShader();
            }
            if (mode == MODE_DEFENSES) {
                for (int i = 0; i < defenses.size(); i++) {
                    int bX = scroll_defenses.getScrollPos() + boxW*i + (i+1)*boxW / separatorDivisor;
                    defenses.get(i).draw(game, bX, boxY, boxW, boxH, 0, false);
                    defenses.get(i).draw2(game, bX, boxY, boxW, boxH);
                }
            }

            if (mode == MODE_ABILITIES) {
                // The three ability buttons are 11% of screen height, with the middle one centered
                // and the others beside it, separated by gaps of 4% of the height.
                ability1.s(game.getHeight() * 11/100f);
                ability2.s(game.getHeight() * 11/100f);
                ability3.s(game.getHeight() * 11/100f);
                ability3.y = ability2.y = ability1.y = sY + boxH*26/100f;
                ability1.x = game.getWidth()/2 - ability2.w/2f - ability1.w - game.getHeight()*4/100f;
                ability2.x = game.getWidth()/2 - ability2.w/2f;
                ability3.x = game.getWidth()/2 + ability2.w/2f + game.getHeight()*4/100f;

                // Three cases: a message when the opponent has no abilities, only the active
                // ability's icon in the middle slot, or all three buttons, using the pressed
                // sprite for pressed or already used ones.
                if (!game.screens.gameScreen.getMatch().opponentHasAbilitiesUnlocked())
                    Util.drawFont(game.getHeight()*20/1000f, game.getWidth()*15/100f, sY + boxH*45/100f,
                            game.getWidth()*70/100f, Text.get("abilitiesNotAvailableText"));
                else if (game.screens.gameScreen.getMatch().abilityIsCurrentlyActive() != -1)
                    Util.drawImage(game.r.abilities, ability2.x, ability2.y, ability2.w, ability2.h,
                        Constants.ability[(int)game.screens.gameScreen.getMatch().abilityIsCurrentlyActive()], 0, 0.75f);
                else {
                    if (ability1.isPressed || game.screens.gameScreen.getMatch().abilityHasBeenUsed(0))
                        Util.drawScaledBackground(game.r.buttons, ability1.x, ability1.y, ability1.w, ability1.h, game.getHeight() * 19/1000, 256, 768, 50);
                    else Util.drawScaledBackground(game.r.buttons, ability1.x, ability1.y, ability1.w, ability1.h, game.getHeight() * 19/1000, 0, 768, 50);
                    Util.drawImage(game.r.abilities, ability1.x, ability1.y, ability1.w, ability1.h, Constants.ability[game.data.getAbilityInSlot(0)], 0, 0.75f);

                    if (ability2.isPressed || game.screens.gameScreen.getMatch().abilityHasBeenUsed(1))
                        Util.drawScaledBackground(game.r.buttons, ability2.x, ability2.y, ability2.w, ability2.h, game.getHeight() * 19/1000, 256, 768, 50);
                    else Util.drawScaledBackground(game.r.buttons, ability2.x, ability2.y, ability2.w, ability2.h, game.getHeight() * 19/1000, 0, 768, 50);
                    Util.drawImage(game.r.abilities, ability2.x, ability2.y, ability2.w, ability2.h, Constants.ability[game.data.getAbilityInSlot(1)], 0, 0.75f);

                    if (ability3.isPressed || game.screens.gameScreen.getMatch().abilityHasBeenUsed(2))
                        Util.drawScaledBackground(game.r.buttons, ability3.x, ability3.y, ability3.w, ability3.h, game.getHeight() * 19/1000, 256, 768, 50);
                    else Util.drawScaledBackground(game.r.buttons, ability3.x, ability3.y, ability3.w, ability3.h, game.getHeight() * 19/1000, 0, 768, 50);
                    Util.drawImage(game.r.abilities, ability3.x, ability3.y, ability3.w, ability3.h, Constants.ability[game.data.getAbilityInSlot(2)], 0, 0.75f);
                }
            }
        }
    }

    public void renderText() {
        if (openAnimation > 0) {
            if (mode == MODE_BARRELS) {
                for (int i = 0; i < barrels.size(); i++) {
                    int bX = scroll_barrels.getScrollPos() + boxW*i + (i+1)*boxW / separatorDivisor;
                    barrels.get(i).drawText(game, bX, boxY, boxW, boxH);
                }
            }
            if (mode == MODE_DEFENSES) {
                for (int i = 0; i < defenses.size(); i++) {
                    int bX = scroll_defenses.getScrollPos() + boxW*i + (i+1)*boxW / separatorDivisor;
                    defenses.get(i).drawText(game, bX, boxY, boxW, boxH);
                }
            }
        }
    }

    /**
     * Draws a strip from selectorY down to the bottom of the real screen height, whose x position
     * depends on the mode and on whether abilities or emotes are available.
     */
    public void render2() {
        if (openAnimation > 0) {
            final float ratio = 2.5f;
            // The strip reaches full height by animation step 1.6, before the panel itself starts
            // growing; step 1 gives 62.5% of it.
            int laH = (int) ((game.getRealHeight() - selectorY) * (Math.min(openAnimation, maxOpenAnimation/ratio)/(maxOpenAnimation/ratio)));
            int laW = game.getHeight() * 10/100;
            int laX = 0;
            if (game.data.abilitiesAvailable()) {
                if (mode == MODE_BARRELS) laX = game.getWidth()*63/100 - laW/16;
                if (mode == MODE_DEFENSES) laX = game.getWidth()*42/100 - laW/16;
                if (mode == MODE_ABILITIES) laX = game.getWidth()*83/100 - laW/16 - game.getHeight()/200;
            } else if (game.data.emotesAvailable()) {
                if (mode != MODE_BARRELS) laX = game.getWidth()*44/100 - laW/16;
                else laX = game.getWidth()*65/100 - laW/16;
            } else {
                if (mode != MODE_BARRELS) laX = game.getWidth()*49/100 - laW/16;
                else laX = game.getWidth()*73/100 - laW/16;
            }
            int laY = game.getRealHeight() - laH;
            Util.fillRect(laX, laY, laW, laH, (byte) 7, 3);
        }
    }

    private void update() {
        // Content width is n boxes plus n-1 gaps, e.g. three boxes of 150 give 450 + 20 = 470,
        // which the scroll area compares with the screen width.
        int barrelsWidth = barrels.size()*boxW + (barrels.size()-1)*boxW / separatorDivisor;
        int defensesWidth = defenses.size()*boxW + (defenses.size()-1)*boxW / separatorDivisor;
        if (mode == MODE_BARRELS) scroll_barrels.update(barrelsWidth, game.getWidth());
        else if (mode == MODE_DEFENSES) scroll_defenses.update(defensesWidth, game.getWidth());
        // A defense box whose update reports true while the panel is open closes the panel and
        // passes its id and box rectangle, moved down by 5% of its height, to defensePosition.
        for (int i = 0; i < defenses.size(); i++) {
            if (defenses.get(i).update() && isOpen) {
                isOpen = false;
                selectedBarrelAutoSpawn = -1;
                game.screens.gameScreen.defensePosition.activate(
                        defenses.get(i).getId(),
                        (int) defenses.get(i).x,
                        (int) defenses.get(i).y + (int) defenses.get(i).h *5/100,
                        (int) defenses.get(i).w,
                        (int) defenses.get(i).h);
            }
        }
        updateAutospawn();

        // Runs only on the first open after construction or resetScrollPos, so scrolling back to
        // the start happens once per reset.
        if (isOpen && firstOpen) {
            firstOpen = false;
            if (scroll_defenses.getScrollPos() > 0) scroll_defenses.reset();
            if (scroll_barrels.getScrollPos() > 0) scroll_barrels.reset();
        }
    }

    /**
     * A box whose updateBarrel returns true becomes the selected one; the selected box is sent
     * each time cooldown, command arrival and scrap all allow it, and a later box reporting true
     * in the same pass replaces an earlier one.
     */
    private void updateAutospawn() {
        // check if barrel ready to spawn when auto spawn available
        if (game.data.autoSpawnUnlocked()) {
            for (int i = 0; i < barrels.size(); i++) {
                if (barrels.get(i).updateBarrel() || selectedBarrelAutoSpawn == i) {
                    selectedBarrelAutoSpawn = i;
                    if (canSpawnBarrel() && barrels.get(i).enoughScrap(game)) sendBarrel(i);
                }
            }
        }
    }

    public void touchDown(int X, int Y) {
        // The close area is measured against the full panel height selectorH, not the height drawn
        // during the animation.
        if (Y < selectorY - selectorH) closePressed = true;
        else if (isOpen) {
            if (mode == MODE_BARRELS) {
                scroll_barrels.touchDown(X);
                // Touching any barrel box clears the auto-spawn selection.
                for (int i =  0; i < barrels.size(); i++)
                    if (barrels.get(i).touchDown(game, X, Y))
                        selectedBarrelAutoSpawn = -1;
            } else if (mode == MODE_DEFENSES) {
                scroll_defenses.touchDown(X);
                for (int i =  0; i < defenses.size(); i++)
                    if (defenses.get(i).touchDown(game, X, Y)) {

                    }
            } else if (mode == MODE_ABILITIES) {
                // Buttons of abilities already used in this match ignore presses.
                if (!game.screens.gameScreen.getMatch().abilityHasBeenUsed(0)) ability1.touchDown(X, Y);
                if (!game.screens.gameScreen.getMatch().abilityHasBeenUsed(1)) ability2.touchDown(X, Y);
                if (!game.screens.gameScreen.getMatch().abilityHasBeenUsed(2)) ability3.touchDown(X, Y);
            }
        }
    }
    public void touchUp(int X, int Y) {
        if (Y < selectorY - selectorH && closePressed) isOpen = false;
        // Boxes of the current mode receive the release even when the panel is closed; a barrel
        // release while the cooldown is running sends nothing.
        if (mode == MODE_BARRELS) {
            for (int i = 0; i < barrels.size(); i++)
                if (barrels.get(i).touchUp(game, X, Y) && canSpawnBarrel())
                    sendBarrel(i);
        } else if (mode == MODE_DEFENSES) {
            for (int i = 0; i < defenses.size(); i++)
                defenses.get(i).touchUp(game, X, Y);
        } else if (mode == MODE_ABILITIES && game.screens.gameScreen.getMatch().opponentHasAbilitiesUnlocked()) {
            // Ability buttons act only while no ability is active, and a triggered ability closes
            // the panel.
            if (game.screens.gameScreen.getMatch().abilityIsCurrentlyActive() == -1) {
                if (ability1.touchUp(X, Y)) {
                    game.screens.gameScreen.getMatch().useAbility(game, 0);
                    isOpen = false;
                }
                if (ability2.touchUp(X, Y)) {
                    game.screens.gameScreen.getMatch().useAbility(game, 1);
                    isOpen = false;
                }
                if (ability3.touchUp(X, Y)) {
                    game.screens.gameScreen.getMatch().useAbility(game, 2);
                    isOpen = false;
                }
            }
        }
        // The ability buttons are released whatever the mode or state, so none stays pressed.
        ability1.touchUp();
        ability2.touchUp();
        ability3.touchUp();
        scroll_barrels.touchUp();
        scroll_defenses.touchUp();
        closePressed = false;
    }
    private void sendBarrel(int i) {
        // The timestamp is set before the command is sent so canSpawnBarrel and the cooldown
        // shading start counting from this send.
        lastBarrelSpawnTime.set(System.currentTimeMillis());
        game.screens.gameScreen.getMatch().logAction();
        // The cost is looked up by the box's barrel id, not by its list index.
        game.screens.gameScreen.removeScrap(ObjectData.getBarrel(barrels.get(i).getId()).getCosts());
        game.screens.gameScreen.sendBattleCommand("01" + barrels.get(i).getId());
        // Clearing this flag makes canSpawnBarrel return false until lastBarrelCommandArrived is
        // set true again.
        game.screens.gameScreen.getMatch().lastBarrelCommandArrived = false;
        game.screens.gameScreen.registerBarrelForTutorial();
    }
    private boolean canSpawnBarrel() {
        // Both conditions must hold: enough time since the last send, and the previous barrel
        // command already arrived.
        return System.currentTimeMillis() - lastBarrelSpawnTime.value() >= ServerConfig.getBarrelWaitTime() * 16.666f
                && game.screens.gameScreen.getMatch().lastBarrelCommandArrived;
    }

    public void touchDragged(int X, int Y) {
        if (mode == MODE_BARRELS) {
            for (int i = 0; i < barrels.size(); i++) barrels.get(i).drag(game, X, Y);
            scroll_barrels.drag(X);
        } else if (mode == MODE_DEFENSES) {
            for (int i = 0; i < defenses.size(); i++) {
                // Dragging a defense out closes the panel like update does, but passes the box
                // rectangle without the 5% downward shift.
                if (defenses.get(i).drag(game, X, Y) && isOpen) {
                    isOpen = false;
                    selectedBarrelAutoSpawn = -1;
                    game.screens.gameScreen.defensePosition.activate(
                            defenses.get(i).getId(),
                            (int) defenses.get(i).x,
                            (int) defenses.get(i).y,
                            (int) defenses.get(i).w,
                            (int) defenses.get(i).h);
                }
            }
            scroll_defenses.drag(X);
        }
    }
}
