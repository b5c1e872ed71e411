/*
 * Plays matches through the app against the test server: matchmaking and its cancel, the tutorial
 * match, a full match with each kind of action, the rewards and their doubling, and the recent
 * matches with their replays. play needs the main screen and returns once the field is loaded, and
 * sendBarrel then works on that screen. Server timings are set before start so each match ends
 * within the test. Checks read both the server's request log through sent and the app's private
 * fields by name.
 */
package priveno.screen.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import java.util.List;

import org.junit.Test;

import host.Device;
import priveno.AppTest;
import priveno.Game;
import priveno.dialog.dialogs.UserMessagesDialog;
import priveno.game.Match;
import priveno.util.Text;
import priveno.util.gui.TextButton;
import priveno.util.gui.Button;

public class BattleTest extends AppTest {

    private Match match() {
        // Each call reads the game screen's current match, so it gives the match in play at that
        // moment.
        return device.game().screens.gameScreen.getMatch();
    }

    // Play on the main screen, up to the match's field
    private GameScreen play(Game game) {
        device.tap(game.screens.mainScreen.mainContent, "play");
        GameScreen screen = game.screens.gameScreen;
        // The wait ends only once the way texture is loaded, so the field is drawn before any tap.
        device.waitFor("the match", () -> on("GameScreen") && Device.field(screen, "wayTexture") != null);
        device.frames(5);
        return screen;
    }

    // the first barrel of the selector, sent to the opponent's field
    private void sendBarrel(GameScreen screen) {
        device.tap(screen, "barrel");
        // Six frames pass so the selector's barrel list is filled before its first entry is read.
        device.frames(6);
        List<Object> barrels = Device.field(screen.selector, "barrels");
        device.tap((Button) Device.field(barrels.get(0), "object"));
    }

    @Test
    public void searchCancelSearchAndTheTutorialMatch() throws Exception {
        // A player left unchanged by start gets the tutorial as the next match, as the checks
        // below show.
        Game game = start(null);
        device.tap(game.screens.mainScreen.mainContent, "play");
        // 07 starts the search and 08 cancels it; each wait needs its line to be sent.
        device.waitFor("matchmaking", () -> on("MatchMakingScreen") && sent("07"));
        device.frames(2);
        device.tap(game.screens.matchMakingScreen, "cancel");
        device.waitFor("the main screen", () -> on("MainScreen") && sent("08"));

        device.frames(2);
        device.tap(game.screens.mainScreen.mainContent, "play");
        device.waitFor("the match", () -> on("GameScreen"));
        Vibrator vibrator = device.launcher.getSystemService(Vibrator.class);
        // Starting a match vibrates for 500 ms, read through Robolectric's shadow of the vibrator.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        GameScreen screen = game.screens.gameScreen;
        device.waitFor("the field art", () -> Device.field(screen, "wayTexture") != null && Device.field(screen, "arenaTexture") != null);
        assertEquals("0", Device.field(screen, "arenaID"));
        assertEquals("A", Device.field(screen, "wayID"));
        assertTrue(Device.field(screen, "isTutorial"));
        // The tutorial begins at step 1 on arena 0 and way A, and one tap on the barrel control
        // advances it to step 2.
        assertEquals(1, (int) Device.field(screen, "tutorialProgress"));
        device.frames(2);
        device.tap(screen, "barrel");
        assertEquals(2, (int) Device.field(screen, "tutorialProgress"));
    }

    @Test
    public void playAMatchToItsEndAndDoubleTheReward() throws Exception {
        server.searchMillis = 100;
        server.battleSeconds = 20;
        server.botSeconds = 2;
        Game game = start(p -> {
            p.level = 3;
            p.matchesPlayed = 1;
            p.matchesWon = 1;
        });
        long bricks = player.bricks, magnets = player.magnets;
        GameScreen screen = play(game);

        // a barrel sent to the opponent's field
        sendBarrel(screen);
        // The barrel request is B0010, and the barrel then shows on field 1, the opponent's field.
        device.waitFor("the barrel", () -> sent("B0010") && ((List<?>) Device.field(match().fields[1], "barrels")).size() == 1);

        // an emote and the ability of slot 0 (its id 0 takes a tenth of the opponent's health)
        device.tap(screen, "emotes");
        device.tap(screen, "emote1");
        device.waitFor("the emote", () -> sent("B0020"));
        device.tap(screen, "abilities");
        device.frames(6);
        device.tap(screen.selector, "ability1");
        // The opponent's health falls to 900 from 1000, a tenth gone.
        device.waitFor("the ability", () -> sent("B0030") && match().getOpponentHealth() == 900);

        // a defense dragged from the selector onto the own field
        device.waitFor("scrap for a defense", () -> screen.getScrap() >= 1000);
        device.tap(screen, "defense");
        device.frames(6);
        List<Object> boxes = Device.field(screen.selector, "defenses");
        Object box = boxes.get(0);
        int fieldX = Device.field(screen, "fieldX"), fieldY2 = Device.field(screen, "fieldY2"), fieldW = Device.field(screen, "fieldW");
        // The field is nine cells wide, so a drop at 4.5 cells lands in the middle column, half a
        // cell below fieldY2. For example, fieldW 900 gives 100-pixel cells and a drop at fieldX +
        // 450, fieldY2 + 50.
        float cell = fieldW / 9f;
        Button object = Device.field(box, "object");
        device.drag(object.x + object.w / 2, object.y + object.h / 2, fieldX + 4.5f * cell, fieldY2 + cell * 0.5f);
        device.waitFor("the defense", () -> server.received.stream().anyMatch(l -> l.startsWith("B000")));
        // substring(4) drops the B000 prefix, and the colon-separated coordinates of the placed
        // defense remain.
        String[] placed = server.received.stream().filter(l -> l.startsWith("B000")).findFirst().get().substring(4).split(":");
        device.waitFor("the defense to stand", () -> ((List<?>) Device.field(match().fields[0], "defenses")).size() == 1);
        // The cell the defense stands on is no longer valid for another defense.
        assertTrue(!match().fields[0].isValidDefensePosition(Integer.parseInt(placed[0]), Integer.parseInt(placed[1])));

        // the bot's barrels come onto the own field
        device.waitFor("a bot barrel", () -> ((List<?>) Device.field(match().fields[0], "barrels")).size() > 0);

        device.waitFor("the result", screen::isShowingBattleResult);
        int brickReward = Device.field(screen, "brickReward");
        int magnetReward = Device.field(screen, "magnetReward");
        device.frames(2);
        device.tap(screen, "battleEndDoubleReward");
        // Doubling sends 10, and the brick reward shown is then twice the first one.
        device.waitFor("the x2", () -> sent("10") && (int) Device.field(screen, "brickReward") == 2 * brickReward);
        device.frames(2);
        device.tap(screen, "battleEndOk");
        device.waitFor("the main screen", () -> on("MainScreen"));
        // the reward once at the end and once more for the x2, on both sides
        device.waitFor("the credited x2", () -> player.bricks == bricks + 2 * brickReward && player.magnets == magnets + 2 * magnetReward);
        assertEquals(player.bricks, game.data.getBricks());
        assertEquals(player.magnets, game.data.getMagnets());
        assertEquals(player.trophies, game.data.getTrophies());
        // One match played before this one plus this one makes 2.
        assertEquals(2, player.matchesPlayed);
    }

    @Test
    public void recentMatchesAndTheirReplays() throws Exception {
        server.searchMillis = 100;
        server.battleSeconds = 4;
        Game game = start(p -> {
            p.matchesPlayed = 2;
            p.matchesWon = 2;
        });
        GameScreen screen = play(game);
        sendBarrel(screen);
        device.waitFor("the result", screen::isShowingBattleResult);
        device.frames(2);
        device.tap(screen, "battleEndOk");
        device.waitFor("the main screen", () -> on("MainScreen"));

        // the recent matches, and the replay of the one just played
        device.frames(2);
        device.tap(game.screens.mainScreen.mainContent, "messages");
        UserMessagesDialog list = game.dialogs.userMessagesDialog;
        // 13 asks for the recent matches, and the list must offer one watch button, for the match
        // just played.
        device.waitFor("the list", () -> sent("13") && ((TextButton[]) Device.field(list, "watch")).length == 1 && list.getAnimationValue() == 1);
        device.frames(2);
        device.tap(((TextButton[]) Device.field(list, "watch"))[0]);
        device.waitFor("the replay", () -> on("MatchReplayScreen"));
        // Watching sends 14 with the player id, followed by the replay id.
        assertTrue(server.received.stream().anyMatch(l -> l.startsWith("14:" + player.id + ":")));
        MatchReplayScreen replay = game.screens.replayScreen;
        device.frames(5);
        device.tap(replay, "speed");
        // One tap on speed sets the replay speed to 2.
        assertEquals(2, (int) Device.field(replay, "replaySpeed"));
        device.tap(replay, "pause");
        assertTrue(Device.field(replay, "isPaused"));
        // The second pause tap resumes play, so the replay can go on to its barrel and its end.
        device.tap(replay, "pause");
        device.waitFor("the barrel of the replay", () -> ((List<?>) Device.field(replay.getMatch().fields[1], "barrels")).size() == 1);
        device.waitFor("the end of the replay", () -> Device.field(replay, "showMatchReward"));

        // a replay whose entries stop without the end marker plays them and holds there
        game.multiplayer.serverResponse("14", "1000:1000:A:B:0:A:baaaaaaaaa:baaaaaaaaa:baaaaaaaaa:baaaaaaaaa#1:5:1:0");
        device.waitFor("the barrel of that replay", () -> ((List<?>) Device.field(replay.getMatch().fields[1], "barrels")).size() == 1);
        device.frames(10);
        assertTrue(on("MatchReplayScreen"));

        // a replay the server no longer keeps
        server.replayMillis = 0;
        device.tap(replay, "close");
        device.waitFor("the main screen", () -> on("MainScreen"));
        device.frames(2);
        device.tap(game.screens.mainScreen.mainContent, "messages");
        device.waitFor("the list", () -> list.getAnimationValue() == 1);
        device.frames(2);
        device.tap(((TextButton[]) Device.field(list, "watch"))[0]);
        device.waitFor("the notice", () -> game.dialogs.yesNoOkDialog.isOpen());
        // The app's notice uses the replayNotAvailable text.
        assertEquals(Text.get("replayNotAvailable"), Device.field(game.dialogs.yesNoOkDialog, "text"));
    }

    // only the first match unlocks more barrels, however many are lost before a win
    @Test
    public void aMatchAfterTheFirstUnlocksNoMoreBarrels() throws Exception {
        server.searchMillis = 100;
        server.battleSeconds = 4;
        Game game = start(p -> p.matchesPlayed = 1);
        // Barrel level at index 2 before the match; it must be unchanged afterwards.
        int level = game.data.getBarrelLevel(2);
        GameScreen screen = play(game);
        device.waitFor("the result", screen::isShowingBattleResult);
        device.frames(2);
        device.tap(screen, "battleEndOk");
        device.waitFor("the main screen", () -> on("MainScreen"));
        assertEquals(level, game.data.getBarrelLevel(2));
    }
}
