/*
 * Shows the player's recent matches as a scrollable list of panels, each with a watch and a share
 * button. open() asks the server for the list; the reply arrives later through dataLoaded, which
 * fills three parallel arrays that share one index per match. render draws a loading text, an
 * empty text or the panels, fading the list in and placing the buttons every frame, and stores the
 * list height that update hands to the scroll helper. Touch handlers forward to the scroll and the
 * buttons. Watch sends a replay request and blocks further ones until replayDataLoaded closes the
 * dialog.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.serverconnection.DataUtil;
import priveno.util.Constants;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.ScrollableContent;
import priveno.util.gui.TextButton;

public class UserMessagesDialog extends Dialog {
    /**
     * True from sending the list request until dataLoaded runs; it shows the loading text and
     * blocks a second request.
     */
    private boolean isLoading;
    /**
     * Set when a replay request is sent so repeated watch taps send only one; cleared by
     * replayDataLoaded.
     */
    private boolean isLoadingReplay;
    private long lastTimeDataLoaded;
    /**
     * Written by render and read by update, so the scroll limit lags one frame behind the list.
     */
    private int matchesH;
    /**
     * Counts render calls since the last reply, capped at 15, and drives the fade-in.
     */
    private long timeSinceLoaded;
    private float pX;
    private float pW;
    private float pH;

    private ScrollableContent scroll;

    /**
     * Kept the same length after each load, so watch[i] and share[i] act on replays[i]; empty at
     * start so every loop runs zero times before the first reply.
     */
    private MatchReplay[] replays;
    private TextButton[] watch;
    private TextButton[] share;

    public UserMessagesDialog(Game g) {
        super(Text.get("messages"), 52, 80, g);

        scroll = new ScrollableContent(g);

        replays = new MatchReplay[0];
        watch = new TextButton[0];
        share = new TextButton[0];
    }

    @Override
    public void open() {
        super.open();
        loadMatches();
    }

    private void loadMatches() {
        // Requests at most once per 5 seconds: loaded at 10000 ms and reopened at 14000 ms gives
        // 4000, so nothing is sent. The starting value of 0 lets the first open pass.
        if(System.currentTimeMillis() - lastTimeDataLoaded > 5000 && !isLoading) {
            isLoading = true;
            // Stamped on sending as well, so repeated opens while a request is pending stay
            // throttled even if no reply arrives.
            lastTimeDataLoaded = System.currentTimeMillis();
            g.multiplayer.connection.sendString("13");
        }
    }

    @Override
    public void render() {

        super.render();

        if (isLoading) {
            Util.drawFont(h * 40 / 1000f, x, y+w*65/100, w, Text.get("loading"));
        } else {
            if(replays.length == 0) {
                Util.drawFont(h * 40 / 1000f, x, y+w*65/100, w, Text.get("noRecentMatches"));
            } else {
                // Clips the panels to the area between the title strip and the bottom margin.
                g.renderer2D.setClipBounds(x, y+w*157/1000, w, h-w*157/1000-w*92/1000);
                // Counted per frame, not per millisecond: on the third frame the alpha is 3/15 =
                // 0.2 of the current value, and it is full from the fifteenth on.
                timeSinceLoaded++;
                if(timeSinceLoaded > 15) {
                    timeSinceLoaded = 15;
                }
                g.renderer2D.setAlpha(g.renderer2D.getCurrentAlpha() * timeSinceLoaded / 15f);

                int i = 0;
                int pY;
                pW = w*80/100f;
                pH = w*32/100f;
                pX = x + w/2-pW/2;

                // Backgrounds and icons for all panels are drawn in this pass; texts and buttons
                // follow in a second pass.
                for(MatchReplay replay : replays) {
                    // Rows are 1.1 panel heights apart, giving a 10% gap; with pH 100 the third
                    // row starts 220 below the first. The scroll position is rescaled from
                    // screen-height units to this dialog's width.
                    pY = (int)((y + w*21/100f) + (pH * i * 1.1) + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));

                    // Only panels that overlap the area between the title bar and the dialog
                    // bottom are drawn.
                    if (replay != null && pY + pH > y + leisteH && pY < y + h) {

                        Util.drawScaledBackground(g.r.buttons, pX, pY, pW, pH, h * 30 / 1000, 0, 768, 50);

                        float iconSize = pW * 12f / 100f;
                        Util.drawImage(g.r.icons, pX + pW / 2f - iconSize / 2f, pY + pW * 3f / 100f, iconSize, iconSize, Constants.lightning);
                    }

                    i++;
                }

                i = 0;

                for(MatchReplay replay : replays) {
                    // Must match the first pass's formula exactly, or the texts drift off their
                    // backgrounds.
                    pY = (int)((y + w*21/100f) + (pH * i * 1.1) + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));

                    if (replay != null && pY + pH > y + leisteH && pY < y + h) {

                        Util.drawFont(pW*45/1000f, pX+(int)pW*5/100f, pY+(int)pW*5/100f, pW, replay.getName1(), 8, 1, 1, 1);
                        Util.drawFont(pW*45/1000f, pX, pY+(int)pW*5/100f, pW*95/100, replay.getName2(), 16, 1, 1, 1);

                        // Age of the match in ms, shown only after one minute and rounded down to
                        // whole minutes: 185000 becomes 180000.
                        long dTime = g.data.getServerTime() - replay.time;
                        if(dTime > 1000 * 60) {
                            String time = Util.getTime2(dTime / 60000 * 60000);
                            Util.drawFont(pW*45/1000f, pX, pY+(int)pW*18/100f, pW * 95 / 100, Text.get("messageTimestamp").replace("<time>", time), 16);
                        }

                        GlyphLayout layout;

                        // A loss shows the trophy count with a minus sign; a win or a draw shows a
                        // plus.
                        if(replay.result == MatchReplay.RESULT_LOOSER) {
                            layout = Util.drawFont(pW*6/100f, pX+(int)pW*5/100f, pY+(int)pW*16/100f, pW, "-" + replay.getTrophies(), 8);
                        } else {
                            layout = Util.drawFont(pW*6/100f, pX+(int)pW*5/100f, pY+(int)pW*16/100f, pW, "+" + replay.getTrophies(), 8);
                        }
                        // The trophy icon follows the measured width of the number text, so it
                        // sits right after the number.
                        Util.drawImage(g.r.icons, pX+(int)pW*6/100f + layout.width, pY+(int)pW*148/1000f, pW * 7 / 100f, pW * 7 / 100f, Constants.trophy);

                        // Buttons are re-placed each frame because pY follows the scroll: watch
                        // goes left of the center and share right, each 2% of pW away from it.
                        if(watch != null && i < watch.length && watch[i] != null) {
                            watch[i].y = pY + pW * 250 / 1000f;
                            watch[i].w = pW * 38 / 100f;
                            watch[i].h = pW * 13 / 100f;
                            watch[i].x = x + w/2 - watch[i].w - pW * 2f / 100f;
                            watch[i].render();
                        }
                        if(share != null && i < share.length && share[i] != null) {
                            share[i].y = pY + pW * 250 / 1000f;
                            share[i].w = pW * 38 / 100f;
                            share[i].h = pW * 13 / 100f;
                            share[i].x = x + w/2 + pW * 2f / 100f;
                            share[i].render();
                        }
                    }

                    i++;
                }

                g.renderer2D.resetClipBounds();

                // Total list height minus three quarters of a panel: 4 matches with pH 100 give
                // 440 - 75 = 365.
                matchesH = (int)(replays.length * pH * 1.1f - pH * 3f / 4f);
            }
        }

        g.renderer2D.restoreOldAlpha();
    }

    @Override
    public void update(long deltaTime) {
        super.update(deltaTime);
        // The scroll only updates once the open animation is done; its visible height is h minus
        // 3.5 title-bar heights.
        if(getAnimationValue() == 1) {
            scroll.update(matchesH, h - leisteH * 7 / 2);
        }
    }

    @Override
    public void touchDown(int touchX, int touchY) {
        super.touchDown(touchX, touchY);
        // Only touches within the dialog's width and below the title bar start a scroll or a
        // button press.
        if(touchX >= x && touchX <= x + w && touchY > y + leisteH) {
            scroll.touchDown(touchY);

            for(int i = 0; i < watch.length; i++) {
                watch[i].touchDown(touchX, touchY);
            }
            for(int i = 0; i < share.length; i++) {
                share[i].touchDown(touchX, touchY);
            }
        }
    }

    @Override
    public void touchUp(int touchX, int touchY) {
        super.touchUp(touchX, touchY);
        scroll.touchUp();
        for(int i = 0; i < watch.length; i++) {
            // Passes arena, trophies and result to the replay screen before asking the server for
            // the replay by user id and match id.
            if(watch[i].touchUp(touchX, touchY) && !isLoadingReplay) {
                isLoadingReplay = true;
                g.screens.replayScreen.updateGeneralReplayInfo(replays[i].getArena(), replays[i].getTrophies(), replays[i].getResult());
                g.multiplayer.connection.sendString("14:" + g.data.getID() + ":" + replays[i].getId());
            }
        }
        for(int i = 0; i < share.length; i++) {
            if(share[i].touchUp(touchX, touchY)) {
                // Players outside a team get an info text; team members get a share prompt with
                // id, result, trophies and arena joined by commas.
                if(!g.data.isInTeam()) {
                    g.dialogs.yesNoOkDialog.openText("info", Text.get("shareReplayTeam"));
                } else {
                    g.dialogs.yesNoOkDialog.openShareReplay(replays[i].getId() + "," + replays[i].getResult() + "," + replays[i].getTrophies() + "," + replays[i].getArena());
                }
            }
        }
    }

    @Override
    public void touchDragged(int touchX, int touchY) {
        super.touchDragged(touchX, touchY);
        scroll.drag(touchY);
        // Past a drag of 3% of the screen height (24 px on an 800 px screen), every button gets
        // the no-argument touchUp, so a scroll ends the presses it began on buttons.
        if(scroll.dragValue > g.getHeight() * 3 / 100) {
            for(int i = 0; i < watch.length; i++) {
                watch[i].touchUp();
            }
            for(int i = 0; i < share.length; i++) {
                share[i].touchUp();
            }
        }
    }

    public void replayDataLoaded() {
        isLoadingReplay = false;
        close();
    }

    /**
     * Always resets the scroll and ends loading. "EE" and an empty reply keep the old lists and
     * timestamps; "null" empties them; anything else is split on semicolons into one record per
     * match.
     */
    public void dataLoaded(String data) {
        scroll.setScrollPos(0);
        isLoading = false;

        if(!data.equals("EE") && !data.equals("")) {
            lastTimeDataLoaded = System.currentTimeMillis();
            // Restarts the fade-in for the new list.
            timeSinceLoaded = 0;

            if(data.equals("null")) {
                replays = new MatchReplay[0];
                watch = new TextButton[0];
                share = new TextButton[0];
            } else {
                String[] parts = data.split(";");
                replays = new MatchReplay[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    replays[i] = new MatchReplay(parts[i]);
                }

                watch = new TextButton[parts.length];

                for (int i = 0; i < parts.length; i++) {
                    watch[i] = new TextButton(Text.get("watch"), 0);
                }

                share = new TextButton[parts.length];

                for (int i = 0; i < parts.length; i++) {
                    share[i] = new TextButton(Text.get("share"), 3);
                }
            }
        }
    }

    /**
     * Parses one comma-separated record of ten fields in a fixed order: result, brick and magnet
     * rewards, trophies, arena, two names decoded by DataUtil, match time in ms, opponent id and
     * match id. A short or non-numeric record throws from the constructor, and so from dataLoaded.
     */
    public class MatchReplay {
        public static final int RESULT_LOOSER = 0;
        public static final int RESULT_WINNER = 1;
        public static final int RESULT_DRAW = 2;

        private int result;
        private long brickReward;
        private long magnetReward;
        private int trophies;
        private int arena;
        private String name1;
        private String name2;
        private long time;
        private String opponentId;
        private String id;

        public MatchReplay(String data) {

            String[] parts = data.split(",");

            result = Integer.parseInt(parts[0]);
            brickReward = Long.parseLong(parts[1]);
            magnetReward = Long.parseLong(parts[2]);
            trophies = Integer.parseInt(parts[3]);
            arena = Integer.parseInt(parts[4]);
            name1 = DataUtil.convertToNormalString(parts[5]);
            name2 = DataUtil.convertToNormalString(parts[6]);
            time = Long.parseLong(parts[7]);
            opponentId = parts[8];
            id = parts[9];
        }

        public int getResult() {
            return result;
        }

        public int getTrophies() {
            return trophies;
        }

        public String getName1() {
            return name1;
        }

        public String getName2() {
            return name2;
        }

        public String getId() {
            return id;
        }

        public int getArena() {
            return arena;
        }
    }

}
