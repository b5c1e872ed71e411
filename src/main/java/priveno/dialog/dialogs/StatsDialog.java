/*
 * Shows a two-tab leaderboard, with players and teams, inside a dialog and fills it from a string
 * the server sends back. Opening the dialog sends a request at most once per five seconds, and the
 * reply reaches dataLoaded, which parses colon-separated sections into TopData rows for each tab.
 * render draws the rows in two passes over the same layout, backgrounds first and text second, and
 * stores the total content height that update passes to the scroll area. touchDown records the
 * pressed row, and touchUp opens a player or team info dialog only if the release lands on that
 * same row.
 */
package priveno.dialog.dialogs;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.game.teams.data.Team;
import priveno.serverconnection.DataUtil;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.ScrollableContent;

public class StatsDialog extends Dialog {
    /**
     * Row geometry is set in render and read back by touchDown and touchUp for hit testing, so
     * taps are checked against the layout of the last drawn frame.
     */
    private float rowHeight;
    private float rowWidth;
    private float rowX;
    /**
     * Total scrollable content height, written at the end of render and handed to scroll.update.
     */
    private int playersH;

    private boolean isLoading;
    /**
     * Time of the last request or the last non-empty reply, used for the five-second request
     * throttle.
     */
    private long lastTimeDataLoaded;
    /**
     * Frame counter used to fade rows in after a load; it is reset to 0 by dataLoaded and capped
     * at 15 in render.
     */
    private long timeSinceLoaded;
    /**
     * Index of the row under the current press in the active tab, or -1 for none.
     */
    private int pressedIndex = -1;

    private Button players = new Button(-1);
    private Button teams = new Button(-1);
    private int tab; //0 = Players, 1 = Teams
    private ScrollableContent scroll;
    /**
     * Index 0 holds player rows and index 1 team rows; both stay null until the first reply
     * reaches dataLoaded.
     */
    private TopData[][] topData = new TopData[2][];

    public StatsDialog(Game g) {
        super(Text.get("leaderboards"), 52, 80, g);
        scroll = new ScrollableContent(g);
    }

    public void open() {
        super.open();
        loadLeaderboard();
    }

    /**
     * Row pitch as a multiple of row height, e.g. a player row of w*13/100 is followed by the next
     * after 1.3 times that.
     */
    public double getGapMultiplier() {
        if (tab == 0) {
            return 1.3;
        } else {
            return 1.2; //For Teams
        }
    }

    private boolean teamsUnlocked() {
        return g.data.getLevel() >= ServerConfig.getTeamsUnlockedXP();
    }

    private void loadLeaderboard() {
        // Requests only if more than 5000 ms passed since the last request or load and no reply is
        // pending, so reopening within that window shows the data already held.
        if (System.currentTimeMillis() - lastTimeDataLoaded > 5000) {
            if (!isLoading) {
                isLoading = true;
                lastTimeDataLoaded = System.currentTimeMillis();
                // isLoading stays true until dataLoaded runs, which also blocks further requests;
                // the tab resets to players only when a request goes out.
                g.multiplayer.connection.sendString("09");
                tab = 0;
            }
        }
    }

    public void render() {
        super.render();
        // Below the teams unlock level, both tabs are replaced by the required level display.
        if (!teamsUnlocked()) {
            int xpS = h * 12 / 100;
            int xpX = x + w / 2 - xpS / 2;
            int xpY = y + w * 60 / 100;
            Util.drawXPLevel(xpX, xpY, xpS);
            Util.drawXPLevel2(ServerConfig.getTeamsUnlockedXP());
            Util.drawFont(w * 55 / 1000f, x, y + w * 50 / 100, w, Text.get("unlockedAt") + ":", 1, 0.1f, 0.45f, 1f);
        } else {
            // If topData[tab] is still null, the first loop throws and the catch skips the rest of
            // the drawing for that frame.
            try {
                players.w = teams.w = w * 42 / 100;
                players.h = teams.h = w * 12 / 100;
                players.y = teams.y = y + leisteH + w * 3 / 100;
                players.x = g.getWidth() / 2 - players.w - w * 2 / 100;
                teams.x = g.getWidth() / 2 + w * 2 / 100;
                // The tab button that is not selected is drawn with state 1 and the selected one
                // with state 0.
                if (tab == 1) {
                    Util.drawButtonWithScale(players, 1, 3);
                } else {
                    Util.drawButtonWithScale(players, 0, 3);
                }
                if (tab == 0) {
                    Util.drawButtonWithScale(teams, 1, 3);
                } else {
                    Util.drawButtonWithScale(teams, 0, 3);
                }
                // Counteracts half of the button's press scale on its label, e.g. a button scale
                // of 1.1 gives 1 / 1.05 ≈ 0.952.
                float playersTextScale = 1 / (1 + (players.getScale() - 1) / 2);
                float teamsTextScale = 1 / (1 + (teams.getScale() - 1) / 2);
                Util.drawFont(players.h * 40f / 100 * playersTextScale, players.x, players.y + players.h * 36f / 100, players.w, Text.get("players"));
                Util.drawFont(teams.h * 40f / 100 * teamsTextScale, teams.x, teams.y + teams.h * 36f / 100, teams.w, Text.get("teams"));
                if (isLoading) {
                    Util.drawFont(h * 40 / 1000f, x, y + w * 70 / 100, w, Text.get("loading"));
                } else {
                    // Clips the list to the area below the tab buttons and above the bottom
                    // margin.
                    g.renderer2D.setClipBounds(x, y + w * 35 / 100, w, h - w * 35 / 100 - w * 92 / 1000);
                    // Alpha ramps linearly over 15 frames after a load, e.g. on frame 5 rows draw
                    // at one third of the current alpha.
                    timeSinceLoaded++;
                    if (timeSinceLoaded > 15) {
                        timeSinceLoaded = 15;
                    }
                    g.renderer2D.setAlpha(g.renderer2D.getCurrentAlpha() * timeSinceLoaded / 15f);
                    int i = 0;
                    rowWidth = w * 80 / 100f;
                    rowHeight = w * 13 / 100f;
                    rowX = x + w / 2 - rowWidth / 2f;
                    if (tab == 1) {
                        rowHeight = w * 18 / 100f;
                    }
                    // Value badge at the right end of each row; the team badge is slightly wider
                    // (255 vs 244 thousandths of the row width) and its left edge sits 1.1 badge
                    // widths from the row's right edge.
                    final float mH = rowWidth * 81 / 1000f;
                    final float mW = ((tab == 0) ? 244 : 255) * rowWidth / 1000f;
                    final float mX = rowX + rowWidth - 11 * mW / 10;
                    for (TopData t : topData[tab]) {
                        // Row top is the list start at 37% of the width below the dialog top, plus
                        // i row pitches, plus the scroll offset scaled to screen; the same formula
                        // appears in the text pass and in both touch handlers and must stay in
                        // sync.
                        int pY = (int) (y + w * 37 / 100f + rowHeight * i * getGapMultiplier() + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));
                        float mY = pY + rowHeight / 2 - mH / 2;
                        if (tab == 1) {
                            mY = pY + rowHeight * 90f / 100 - mH;
                        }

                        if (t != null) {
                            // Rows wholly above the title bar or below the dialog are skipped.
                            if (pY + rowHeight > y + leisteH && pY < y + h) {
                                if (tab == 0) {
                                    // The local player's own row uses state 2, the pressed row
                                    // state 1, others state 0.
                                    if (t.getID().equals(g.data.getID())) {
                                        Util.drawButton(rowX, pY, rowWidth, (int) rowHeight, 2, 3);
                                    } else {
                                        if (pressedIndex == i) {
                                            Util.drawButton(rowX, pY, rowWidth, (int) rowHeight, 1, 3);
                                        } else {
                                            Util.drawButton(rowX, pY, rowWidth, (int) rowHeight, 0, 3);
                                        }
                                    }
                                } else {
                                    if (t.getID().equals(g.data.getTeamId())) {
                                        Util.drawScaledBackground(g.r.buttons, rowX, pY, rowWidth, rowHeight, g.getHeight() * 16 / 1000, 512, 768, 50);
                                    } else {
                                        if (pressedIndex == i) {
                                            Util.drawScaledBackground(g.r.buttons, rowX, pY, rowWidth, rowHeight, g.getHeight() * 16 / 1000, 256, 768, 50);
                                        } else {
                                            Util.drawScaledBackground(g.r.buttons, rowX, pY, rowWidth, rowHeight, g.getHeight() * 16 / 1000, 0, 768, 50);
                                        }
                                    }
                                }
                                if (tab == 1) {
                                    Util.drawTeamIcon(t.extraData, rowX + rowWidth * 170f / 1000, pY + (int) rowWidth * 20 / 1000f, rowWidth * 10f / 100);
                                }
                                float imageS = w * 12 / 100;
                                float imageX = rowX + 55 * imageS / 1000f;
                                float imageY = pY + rowHeight / 2f - imageS / 2f;
                                // Only the top three ranks get a medal icon.
                                if (i == 0) {
                                    Util.drawImage(g.r.icons, imageX, imageY, imageS * 0.97f, imageS * 0.97f, Constants.leaderboard_1, 0, 0.8f);
                                } else if (i == 1) {
                                    Util.drawImage(g.r.icons, imageX, imageY, imageS * 0.97f, imageS * 0.97f, Constants.leaderboard_2, 0, 0.8f);
                                } else if (i == 2) {
                                    Util.drawImage(g.r.icons, imageX, imageY, imageS * 0.97f, imageS * 0.97f, Constants.leaderboard_3, 0, 0.8f);
                                }
                                Util.drawScaledBackground128(g.r.icons, mX, mY, mW, mH, w * 20 / 1000, 512, 512, 60);
                                Util.drawImage(g.r.icons, mX - mH / 20, mY, mH, mH, Constants.trophy, 0, 0.8f);
                            }
                        }
                        i++;
                    }

                    // Second pass over the same positions draws all text after every row
                    // background.
                    i = 0;
                    for (TopData t : topData[tab]) {
                        int pY = (int) (y + w * 37 / 100f + rowHeight * i * getGapMultiplier() + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));
                        float mY = pY + rowHeight / 2 - mH / 2;
                        if (tab == 1) {
                            mY = pY + rowHeight * 90f / 100 - mH;
                        }

                        if (t != null) {
                            if (pY + rowHeight > y + leisteH && pY < y + h) {
                                if (tab == 1) {
                                    Util.drawFont(rowWidth * 50f / 1000, rowX + rowWidth * 179f / 1000, pY + (int) rowWidth * 160 / 1000f, rowWidth, t.extraData2 + "/" + ServerConfig.getMaxPlayersPerTeam(), 8);
                                    Util.drawFont(rowWidth * 65f / 1000, rowX + rowWidth * 10f / 100, pY + (int) rowWidth * 40 / 1000f, rowWidth, t.getName(), 1);
                                } else {
                                    Util.drawFont(rowWidth * 63f / 1000, rowX + rowWidth * 168f / 1000, pY + (int) rowWidth * 55 / 1000f, rowWidth, t.getName(), 8);
                                }
                                float imageS = w * 12 / 100;
                                float imageX = rowX + 55 * imageS / 1000f;
                                float imageY = pY + rowHeight / 2f - imageS / 2f;
                                // This local w shadows the dialog width; here it is seven times
                                // the image size and only places the rank number.
                                float w = imageS * 7f;
                                // Rank shown is the one-based row index.
                                Util.drawFont(w / 18f, w / 260f + imageX, w / 21f + imageY, w / 8f + w / 160f, Long.toString(i + 1));
                                if (tab == 0) {
                                    Util.drawFont(rowWidth * 44f / 1000, mX, mY + 30 * mH / 100, 9 * mW / 10, Util.format(t.getValue()), 16);
                                } else {
                                    Util.drawFont(rowWidth * 43f / 1000, mX, mY + 30 * mH / 100, 9 * mW / 10, Util.format(t.getValue()), 16);
                                }
                            }
                        }
                        i++;
                    }
                    g.renderer2D.resetClipBounds();
                    // Row count times pitch minus half a row, e.g. 10 player rows give 10 × 1.3 −
                    // 0.5 = 12.5 row heights.
                    playersH = (int) (topData[tab].length * rowHeight * getGapMultiplier() - rowHeight / 2f);
                }
            } catch (Exception ignored) {
            }
        }
        // Runs on both branches, undoing the alpha change made while drawing.
        g.renderer2D.restoreOldAlpha();
    }

    public void update(long deltaTime) {
        super.update(deltaTime);
        // Scrolling is updated only once the opening animation has finished, with a visible height
        // of h minus 3.5 title bar heights.
        if (getAnimationValue() == 1.0f) {
            scroll.update(playersH, h - leisteH * 7 / 2);
        }
    }

    public void touchDown(int X, int Y) {
        super.touchDown(X, Y);
        // Tab buttons receive presses even while locked, but touchUp acts on them only when
        // unlocked.
        players.touchDown(X, Y);
        teams.touchDown(X, Y);
        if (teamsUnlocked()) {
            if (X >= x && X <= x + w) {
                // Scrolling starts only for presses below twice the title bar height.
                if (Y > y + leisteH * 2) {
                    scroll.touchDown(Y);
                }
            }
            int i = 0;
            // If several rows contained Y, the last index would win; with a pitch of at least 1.2
            // row heights the rows do not overlap.
            for (; topData[tab] != null && i < topData[tab].length; i++) {
                int pY = (int) (y + w * 37 / 100f + rowHeight * i * getGapMultiplier() + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));
                if (Y > y + leisteH * 2 && Y < y + h) {
                    if (X >= rowX && X <= rowX + rowWidth) {
                        if (Y >= pY && Y <= pY + rowHeight) {
                            pressedIndex = i;
                        }
                    }
                }
            }
        }
    }

    public void touchUp(int X, int Y) {
        super.touchUp(X, Y);
        scroll.touchUp();
        if (teamsUnlocked()) {
            if (players.touchUp(X, Y)) {
                tab = 0;
                // Switching tabs resets scroll; the press from the old tab is cleared at the end
                // of this method.
                scroll.reset();
            }
            if (teams.touchUp(X, Y)) {
                tab = 1;
                scroll.reset();
            }

            for (int i = 0; topData[tab] != null && i < topData[tab].length; i++) {
                TopData t = topData[tab][i];
                int pY = (int) (y + w * 37 / 100f + rowHeight * i * getGapMultiplier() + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));
                if (Y > y + leisteH * 2 && Y < y + h) {
                    if (X >= rowX && X <= rowX + rowWidth) {
                        if (Y >= pY && Y <= pY + rowHeight) {
                            // A row opens only if press and release fall on the same index.
                            if (pressedIndex == i) {
                                if (tab == 0) {
                                    g.dialogs.playerInfoDialog.open(t.getID(), t.getName(), t.getValue(), t.getExtraData());
                                } else { //tab == 1
                                    // Team is built from the row fields in the order id, name,
                                    // extraData, extraData2, value.
                                    Team team = new Team(t.getID(), t.getName(), t.getExtraData(), t.getExtraData2(), t.getValue());
                                    g.dialogs.teamInfoDialog.open(team, true);
                                }
                            }
                        }
                    }
                }
            }
            // Cleared after every release, whether or not a row opened.
            pressedIndex = -1;
        }
    }

    public void touchDragged(int X, int Y) {
        super.touchDragged(X, Y);
        scroll.drag(Y);
        // A drag beyond one twentieth of the dialog width cancels the press so scrolling does not
        // open a row.
        if (scroll.dragValue > w / 20) {
            pressedIndex = -1;
        }
    }

    public void dataLoaded(String data) {
        // Both tabs are emptied first, so a reply of "EE" or an empty reply leaves two empty lists
        // and ends loading without updating lastTimeDataLoaded.
        scroll.setScrollPos(0);
        isLoading = false;
        topData[0] = new TopData[0];
        topData[1] = new TopData[0];
        if (!data.equals("EE")) {
            if (!data.equals("")) {
                lastTimeDataLoaded = System.currentTimeMillis();
                timeSinceLoaded = 0;
                // Section i fills topData[i]; a section of 10 or fewer characters counts as an
                // empty list.
                for (int i = 0; i < data.split(":").length; i++) {
                    String d = data.split(":")[i];
                    if (d.length() > 10) {
                        // Rows within a section are separated by ';'.
                        String[] statsData = d.split(";");
                        topData[i] = new TopData[statsData.length];
                        for (int j = 0; j < statsData.length; j++) {
                            topData[i][j] = new TopData(statsData[j]);
                        }
                    } else {
                        topData[i] = new TopData[0];
                    }
                }
            }
        }
    }

    /**
     * One leaderboard row parsed from five comma-separated fields: id, encoded name, value and two
     * extra numbers; fewer fields or non-numeric values throw out of the constructor.
     */
    private class TopData {
        private String id;
        private String name;
        private long value;
        private long extraData;
        private long extraData2;

        TopData(String data) {
            id = data.split(",")[0];
            name = DataUtil.convertToNormalString(data.split(",")[1]);
            value = Long.parseLong(data.split(",")[2]);
            extraData = Long.parseLong(data.split(",")[3]);
            extraData2 = Long.parseLong(data.split(",")[4]);
        }

        public String getID() {
            return id;
        }

        public long getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Rebuilds only the first three fields, using the decoded name.
         */
        public String getData() {
            return id + "," + name + "," + value;
        }

        long getExtraData() {
            return extraData;
        }

        long getExtraData2() {
            return extraData2;
        }
    }
}
