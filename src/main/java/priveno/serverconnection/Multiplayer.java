/*
 * Connects the game to its server and routes everything the server says to the right screen,
 * dialog or data object. The constructor opens the connection and restores the seen-message
 * counter from the local file "m.data". The game calls update once per frame, and pause and resume
 * when the app goes to the background. update polls team updates, reconnects after a drop and
 * moves off the loading screen. ScrapServerConnection calls back through the ServerResponse
 * methods: connected, userDataLoaded, serverResponse and showBannedMessage. These callbacks set
 * fields such as dataHasBeenLoaded, isBanned, messageCounter and lastTimeMessagesChecked, which
 * update then reads on later frames.
 */
package priveno.serverconnection;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import priveno.Game;
import priveno.screen.Screen;
import priveno.util.ServerConfig;
import priveno.util.ServerGameObjectsData;
import priveno.util.Text;
import priveno.util.Util;

public class Multiplayer implements ServerResponse {

    private Game g;
    public ScrapServerConnection connection;
    /**
     * Is false from pause until resume on non-desktop platforms. While it is false, update does
     * nothing at all.
     */
    private boolean isRunning = true;
    /**
     * Nothing in this class ever changes it, so pause and resume always take the disconnect and
     * reconnect path when not on desktop.
     */
    private boolean doDisconnect = true;
    /**
     * Only userDataLoaded sets this, and only when the server version matches. update will not
     * leave the loading screen until it is true, and nothing here resets it.
     */
    private boolean dataHasBeenLoaded;

    //login
    private boolean isBanned;
    /**
     * Ban duration given to showBannedMessage. A value of -1 selects the bannedFromGame3 text; any
     * other value is formatted with Util.getTime2 into the bannedFromGame2 text.
     */
    private long duration;

    // message
    public long messageCounter, messageCounterSeen, messageCounterSeenTemp,
            lastTimeMessagesChecked; //for checking for messages on the server

    /**
     * Set when the server reports another multiplayer version. It stays true, so update reopens
     * the update dialog whenever it is closed.
     */
    private boolean showUpdateDialog = false;

    /**
     * While disconnected, this adds up deltaTime inside the 10 second window; at 500 the
     * no-connection dialog opens. connect and connected reset it.
     */
    public long timeCounter;
    /**
     * Starts at 0, so the first drop after loading triggers a reconnect at once rather than
     * waiting 10 seconds.
     */
    private long lastTimeConnectionDropped = 0;

    /**
     * Creates the multiplayer handler and connects to the server
     *
     * @param g Game object
     */
    public Multiplayer(Game g) {
        this.g = g;
        // setup connection (the system properties server.host and server.port point it at another server)
        connection = new ScrapServerConnection(this, System.getProperty("server.host", "203.0.113.10"), Integer.getInteger("server.port", 34889));
        // The connection starts before the saved message counter is read; the counter only affects
        // what pause writes back.
        connection.connect();

        //messages info
        FileHandle mc = Gdx.files.local("m.data");
        // The file holds messageCounterSeen as decimal text. The Temp copy records the last saved
        // value so that pause writes the file only after a change.
        if (mc.exists()) {
            try {
                messageCounterSeen = Long.parseLong(mc.readString());
                messageCounterSeenTemp = messageCounterSeen;
            } catch (Exception e) {
                // An unreadable file is deleted and both counters set to 0. Since they are then
                // equal, pause writes nothing until messageCounterSeen changes.
                mc.delete();
                messageCounterSeen = 0;
                messageCounterSeenTemp = 0;
            }
        }
    }

    public void pause() {
        // Only non-desktop platforms disconnect on pause. If the matchmaking screen is showing, it
        // is told about the cancel as well, because the connection is gone.
        if (doDisconnect && !g.config.isDesktop()) {
            connection.disconnectAndBlockRequests();
            isRunning = false;
            if (g.screens.getActiveScreen() == g.screens.matchMakingScreen) {
                g.screens.matchMakingScreen.isCancelingBattle(true);
            }
        }

        //write message info
        if (messageCounterSeenTemp != messageCounterSeen) {
            FileHandle mc = Gdx.files.local("m.data");
            mc.writeString(Long.toString(messageCounterSeen), false);
            messageCounterSeenTemp = messageCounterSeen;
        }
    }

    public void resume() {
        if (doDisconnect && !g.config.isDesktop()) {
            connect();
            isRunning = true;
        }
    }

    public void connect() {
        connection.connect();
        // Resets the grace counter so the 500 count before the no-connection dialog starts again
        // from zero.
        timeCounter = 0;
    }

    public void replaceAccount(String account) {
        connection.replaceAccount(account);
    }

    public String getExportCode() {
        return connection.getExportCode();
    }

    public void update(long deltaTime) {
        if (isRunning) {
            // ask for messages and user data
            if (System.currentTimeMillis() - lastTimeMessagesChecked > (g.screens.mainScreen.teamScreenIsOpen() ? 1000 : (g.screens.getActiveScreen() == g.screens.mainScreen ? 1200 : 5000))) {
                lastTimeMessagesChecked = System.currentTimeMillis();
                //ask for team messages
                if (g.data.getTeamObject() != null && g.data.messages.size() == 0) {
                    connection.sendString(Commands.t_teamupdate + "0");
                } else {
                    connection.sendString(Commands.t_teamupdate + messageCounter);
                }
            }

            if (showUpdateDialog && g.screens.loadingScreen.dataLoaded && !g.dialogs.updateGameDialog.isOpen()) {
                g.dialogs.updateGameDialog.open();
            }

            // Reconnecting starts only after the loading screen has loaded its data. If more than
            // 10 s have passed since the last attempt, it reconnects and stamps the time.
            // Otherwise timeCounter grows until it reaches 500, then the dialog opens and the time
            // is stamped again, which delays the next attempt by another 10 s.
            if (!connection.isConnecting() && !connection.isConnected() && g.screens.loadingScreen.dataLoaded) {
                if (System.currentTimeMillis() - lastTimeConnectionDropped > 10000) {
                    g.multiplayer.connect();
                    lastTimeConnectionDropped = System.currentTimeMillis();
                } else {
                    if (timeCounter < 500) {
                        timeCounter += deltaTime;
                    } else {
                        if (!g.dialogs.noConnectionDialog.isOpen()) {
                            lastTimeConnectionDropped = System.currentTimeMillis();
                            g.dialogs.noConnectionDialog.open();
                            timeCounter = 0;
                        }
                    }
                }
            } else {
                // Leaving the loading screen checks the ban first. Otherwise it needs both a live
                // connection and userDataLoaded to have succeeded.
                if (g.screens.getActiveScreen() == g.screens.loadingScreen && g.screens.loadingScreen.dataLoaded) {

                    if (isBanned) {
                        if (duration == -1) {
                            g.dialogs.yesNoOkDialog.openText(Text.get("bannedFromGame"), Text.get("bannedFromGame3"));
                        } else {
                            g.dialogs.yesNoOkDialog.openText(Text.get("bannedFromGame"), Text.get("bannedFromGame2").replace("<duration>", Util.getTime2(duration)));
                        }
                    } else {
                        if (connection.isConnected() && dataHasBeenLoaded()) {
                            // If a match arrived during loading or a battle result is pending, the
                            // game screen opens with the match data kept by the loading screen,
                            // and the flag is cleared. Otherwise the main screen opens.
                            if (g.screens.loadingScreen.openGameScreen || g.screens.gameScreen.showBattleResult) {
                                g.screens.openScreen(g.screens.gameScreen, Screen.ANIMATION_NONE);
                                g.screens.gameScreen.setMatchData(g.screens.loadingScreen.matchData);

                                g.screens.loadingScreen.openGameScreen = false;
                            } else {
                                g.screens.openScreen(g.screens.mainScreen, Screen.ANIMATION_NONE);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean dataHasBeenLoaded() {
        return dataHasBeenLoaded;
    }

    @Override
    public void connected() {
        // Closes the no-connection dialog after a successful reconnect and restarts the grace
        // counter.
        g.dialogs.noConnectionDialog.close();
        timeCounter = 0;
    }

    @Override
    public void userDataLoaded(String data) {
        // The data is split on ';' into the version, the config hash, the game-objects hash and
        // the user data, in that order. A successful login clears any earlier ban flag.
        isBanned = false;
        String[] d = data.split(";");
        String multiplayerVersion = d[0];
        String confighash = d[1];
        String gameobjectshash = d[2];

        if (!multiplayerVersion.equals(Commands.multiplayerVersion)) {
            // On a version mismatch no user data is applied and dataHasBeenLoaded stays false, so
            // the player stays on the loading screen behind the update dialog.
            showUpdateDialog = true;
            connection.disconnectAndBlockRequests();
        } else {
            //Check if gameobjectshash up to date
            if (!gameobjectshash.equals(ServerGameObjectsData.getConfigHash().substring(0, 16))) {
                System.out.println("DEBUG: Download Game Objects Data");
                connection.sendString(Commands.loadgameobjectsdata);
            }
            // Check if versiondata up to date
            if (!confighash.equals(ServerConfig.getConfigHash().substring(0, 16))) {
                System.out.println("DEBUG: Download Config Data");
                connection.sendString(Commands.loadconfigdata);
            }

            // d[3] is applied before the team header is requested, because isInTeam and getTeamId
            // read the data just set.
            g.data.setData(d[3]);

            if (g.data.isInTeam()) {
                connection.sendString(Commands.t_loadteamheader + g.data.getTeamId());
            }
            dataHasBeenLoaded = true;
        }
    }

    @Override
    public void serverResponse(String request, String response) {
        // Dispatches on the request code the reply belongs to. Most replies start with a
        // two-character status code such as AA, which substring(2) strips.
        if (request.equals(Commands.battlecommand)) {
            // An error reply ends the match, unless the battle result is already showing; any
            // other reply is passed on as a battle command.
            if (response.equals(Commands.error) && !g.screens.gameScreen.showBattleResult) {
                g.screens.gameScreen.endMatch();
            } else {
                g.screens.gameScreen.battleCommandReceived(response);
            }
        }
        // Match has been found
        else if (request.equals(Commands.matchfound)) {
            // A match found during loading is handed to the loading screen, and update opens the
            // game screen once loading ends.
            if (g.screens.getActiveScreen().equals(g.screens.loadingScreen)) {
                g.screens.loadingScreen.changeToGameScreenAfterLoading(response);
            } else {
                g.screens.matchMakingScreen.matchFound();
                g.screens.openScreen(g.screens.gameScreen, Screen.ANIMATION_NONE);
                g.screens.gameScreen.setMatchData(response);
            }
        } else if (request.equals(Commands.searchbattle)) {
            g.screens.mainScreen.mainContent.isSearchingForBattle(response.equals(Commands.success), response.equals(Commands.maintenancebreak));
        } else if (request.equals(Commands.cancelbattle)) {
            g.screens.matchMakingScreen.isCancelingBattle(response.equals(Commands.success));
        } else if (request.equals(Commands.loadleaderboard)) {
            g.dialogs.statsDialog.dataLoaded(response);
        } else if (request.equals(Commands.loadrecentmatches)) {
            g.dialogs.userMessagesDialog.dataLoaded(response);
        } else if (request.equals(Commands.loadmatchreplay)) {
            g.dialogs.userMessagesDialog.replayDataLoaded();
            // The literal text "null" means no replay exists. An error reply only clears the
            // loading state and opens nothing.
            if (response.equals("null")) {
                g.dialogs.yesNoOkDialog.openText(Text.get("info"), Text.get("replayNotAvailable"));
            } else if (!response.equals(Commands.error)) {
                g.screens.openScreen(g.screens.replayScreen, Screen.ANIMATION_NONE);
                g.screens.replayScreen.replayDataLoaded(response);
            }
        } else if (request.equals(Commands.upgradebarrel)) {
            g.dialogs.barrelInfoDialog.serverResponse(response);
        } else if (request.equals(Commands.upgradedefense)) {
            g.dialogs.defenseInfoDialog.serverResponse(response);
        } else if (request.equals(Commands.buyemote)) {
            g.dialogs.moreEmotesDialog.serverResponse(response);
        } else if (request.equals(Commands.buyupgrade)) {
            g.screens.mainScreen.shopContent.upgradesPanel.serverResponse(response);
        } else if (request.equals(Commands.appinstalledwithrefcode)) {
            // Checks contains rather than startsWith. The text after the first two characters is
            // decoded by DataUtil.convertToNormalString, so "<0>" becomes a space.
            if (response.contains(Commands.success)) {
                g.data.appInstalledWithRefCodeReward(DataUtil.convertToNormalString(response.substring(2)));
            }
        } else if (request.equals(Commands.loadconfigdata)) {
            if (response.startsWith(Commands.success)) {
                ServerConfig.setConfigString(response.substring(2));
            }
        } else if (request.equals(Commands.loadgameobjectsdata)) {
            if (response.startsWith(Commands.success)) {
                ServerGameObjectsData.setConfigString(response.substring(2));
                // Barrels and defenses are rebuilt after new game-objects data replaces the old.
                g.data.refreshBarrelsAndDefenses();
            }
        } else if (request.equals(Commands.t_createteam)) {
            if (response.startsWith(Commands.success)) {
                g.data.teamCreated(response.substring(2));
                g.dialogs.createTeamDialog.commandProcessed(true);
                // Resetting both fields makes the next update poll the new team's messages from 0
                // at once.
                messageCounter = 0;
                lastTimeMessagesChecked = 0;
            } else {
                g.dialogs.openErrorMessage();
                g.dialogs.createTeamDialog.commandProcessed(false);
            }
        } else if (request.equals(Commands.t_editteam)) {
            if (response.startsWith(Commands.success)) {
                g.data.updateTeamHeaderData(response.substring(2));
            } else {
                g.dialogs.openErrorMessage();
            }
            // The dialog is told the command failed on both outcomes.
            g.dialogs.createTeamDialog.commandProcessed(false);
        } else if (request.equals(Commands.t_loadsuggestedteams)) {
            g.screens.mainScreen.teamContent.chooseTeamPanel.suggestedTeamsLoaded(response);
        } else if (request.equals(Commands.t_loadteamdata)) {
            // Team data goes to the player info dialog when it is open, and to the team info
            // dialog otherwise.
            if (g.dialogs.playerInfoDialog.isOpen()) {
                g.dialogs.playerInfoDialog.teamDataLoaded(response);
            } else {
                g.dialogs.teamInfoDialog.teamDataLoaded(response);
            }
        } else if (request.equals(Commands.t_loadteamheader)) {
            // at login
            if (response.startsWith(Commands.success)) {
                g.data.processTeamHeaderData(response.substring(2));
            }
        } else if (request.equals(Commands.t_jointeam)) {
            g.dialogs.teamInfoDialog.playerRequestLoaded();
            if (response.startsWith(Commands.value)) {
                // A VL reply carries a cooldown after the colon; it is parsed as a long and
                // formatted by Util.getTime2.
                long time = Long.parseLong(response.split(":")[1]);
                g.dialogs.yesNoOkDialog.openText(Text.get("bannedText"), Text.get("cooldownText2") + " " + Util.getTime2(time));
            } else if (response.equals(Commands.notfound) || response.equals(Commands.error)){
                messageCounter = 0;
                lastTimeMessagesChecked = 0;
            } else {
                // Any reply other than VL, AB or EE is treated as a join; its first two characters
                // are stripped before the team data is applied.
                g.data.teamJoined(response.substring(2)); //if response.equals(Commands.success)
                g.dialogs.teamInfoDialog.close();
                lastTimeMessagesChecked = 0;
            }
        } else if (request.equals(Commands.t_leaveteam)) {
            // The counter is reset whether or not leaving succeeded.
            messageCounter = 0;
            g.dialogs.teamInfoDialog.playerRequestLoaded();
            if (response.startsWith(Commands.success)) {
                g.dialogs.teamInfoDialog.close();
                g.data.teamLeft();
            }
        } else if (request.equals(Commands.t_teamupdate)) {
            if (!response.equals(Commands.error) && !response.equals(Commands.notfound)) {
                // Fields split on ';': [0] holds messages joined by '#', used only when longer
                // than 5 characters; [1] to [4], [6] and [7] are user amounts; [5] becomes
                // messageCounter; [8] goes to matchmaking. For example, a [5] of "42" makes the
                // next poll send "TC42".
                String[] data = response.split(";");
                if (data[0].length() > 5) {
                    String[] m = data[0].split("#");
                    g.data.addMessages(m);
                    g.screens.mainScreen.teamContent.myTeamPanel.messageReceived();
                }

                g.data.updateUserAmount(Integer.parseInt(data[1]), Integer.parseInt(data[2]), Long.parseLong(data[3]),
                        Integer.parseInt(data[4]), Integer.parseInt(data[6]), Long.parseLong(data[7]));

                messageCounter = Integer.parseInt(data[5]);
                g.data.processMatchMaking(data[8]);
            }
        } else if (request.equals(Commands.t_writemessage)) {
            // Clears the sending flag and forces a poll so the written message comes back soon.
            g.screens.mainScreen.teamContent.myTeamPanel.writeMessageIsLoading = false;
            lastTimeMessagesChecked = 0;
        } else if (request.equals(Commands.t_loadplayerdata)) {
            // Player data is applied only while the player info dialog holds a player and the
            // reply is neither error nor not-found.
            if (g.dialogs.playerInfoDialog.player != null && !response.equals(Commands.error) && !response.equals(Commands.notfound)) {
                g.dialogs.playerInfoDialog.player.fullPlayerDataLoaded(g, response);
            }
        } else if (request.equals(Commands.t_demoteplayer)) {
            g.dialogs.playerInfoDialog.playerDemoted(response);
        } else if (request.equals(Commands.t_promoteplayer)) {
            g.dialogs.playerInfoDialog.playerPromoted(response);
        } else if (request.equals(Commands.t_kickedfromteam)) {
            g.data.teamLeft();
            if (g.dialogs.teamInfoDialog.isOpen()) {
                g.dialogs.teamInfoDialog.close();
            }
        } else if (request.equals(Commands.changename)) {
            if (response.equals(Commands.success)) {
                g.dialogs.chooseNameDialog.commandProcessed();
            }
        }
    }

    @Override
    public void showBannedMessage(long duration) {
        // Only records the ban; update shows the dialog on later frames while the loading screen
        // is active.
        isBanned = true;
        this.duration = duration;
    }

    public void searchBattle() {
        // The reply arrives in serverResponse under searchbattle, which reports success and
        // maintenance to the main screen.
        connection.sendString(Commands.searchbattle);
    }

    public void cancelBattle() {
        // The reply arrives in serverResponse under cancelbattle and reaches the matchmaking
        // screen.
        connection.sendString(Commands.cancelbattle);
    }
}
