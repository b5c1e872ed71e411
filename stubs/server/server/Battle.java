// Game server stand-in: one battle of a player against a plain bot, who sends a barrel now and
// then. The client simulates the battle itself from the tick-stamped events sent here (protocol
// 3). The end is decided by a plain rule: every barrel sent takes its damage for the player from
// the other side's health; once a side has none left, or the time is up, the side with more
// health left wins. Each battle is kept with its event log, for the recent matches and replays.
package server;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import priveno.serverconnection.security.StringUtils;

class Battle {
    static final int HEALTH = 1000;
    private static final String BOT = "Bot";
    private static final String BOT_LEVELS = "baaaaaaaaa";

    private final GameServer.Session session;
    private final Player player;
    private final long start = System.currentTimeMillis();
    private final String opponent;
    private final String header;
    private final StringBuilder log = new StringBuilder();
    private final ScheduledFuture<?> bot;
    private final ScheduledFuture<?> timeUp;
    private long playerHealth = HEALTH;
    private long botHealth = HEALTH;
    private boolean over;

    // the record of the finished battle
    final String replayId = StringUtils.createRandomId_32_16().substring(0, 16);
    long time;
    private String summary;
    boolean rewardDoubled;
    long bricks;
    long magnets;

    Battle(GameServer server, GameServer.Session session, Player player) throws Exception {
        this.session = session;
        this.player = player;
        // a player's first battle is the tutorial
        opponent = player.matchesPlayed == 0 ? "<tutorial>" : BOT;
        header = HEALTH + ":" + HEALTH + ":" + player.name + ":" + opponent + ":0:A:" + player.barrels + ":" + BOT_LEVELS
                + ":" + player.defenses + ":" + BOT_LEVELS;
        session.send("MF" + opponent + ":0:A:" + player.level + ":0:0;" + GameServer.config(6) + ";" + GameServer.config(5)
                + ";0;" + HEALTH + ";" + HEALTH + ";" + HEALTH + ";" + HEALTH + ";;;;;false;false;false;-1;0;-1;0");
        bot = server.clock.scheduleAtFixedRate(() -> event("AB", "0:0:1", "1:%d:0:0", 0, 1), server.botSeconds, server.botSeconds, TimeUnit.SECONDS);
        timeUp = server.clock.schedule(this::finish, server.battleSeconds, TimeUnit.SECONDS);
    }

    private int tick() {
        return (int) ((System.currentTimeMillis() - start) / 16.666f);
    }

    // a command of the player: B0 and its data
    void command(String data) {
        String[] d = data.substring(2).split(":");
        int id = Integer.parseInt(d[d.length - 1]);
        switch (data.substring(0, 2)) {
            case "00":
                event("AA", "0:" + d[0] + ":" + d[1] + ":" + id + ":" + (player.defenses.charAt(id) - 'a'), "0:%d:0:" + d[0] + ":" + d[1] + ":" + id, 0, 0);
                break;
            case "01":
                int level = player.barrels.charAt(id) - 'a';
                event("AB", "1:" + id + ":" + level, "1:%d:1:" + id, id, level);
                break;
            case "02":
                event("AC", "0:" + id, "3:%d:0:" + id, 0, 0);
                break;
            case "03":
                event("AD", "0:" + player.abilitySlots[id] + ":1", "2:%d:0:" + player.abilitySlots[id], 0, 0);
                break;
            default:
        }
    }

    // sends an event at the current tick and logs it for the replay; a barrel (level > 0) costs
    // its target health
    private synchronized void event(String code, String args, String entry, int barrel, int level) {
        if (over) return;
        int tick = tick();
        String[] d = args.split(":", 2);
        sendQuietly("B0" + code + tick + ":" + args);
        log.append(String.format(entry, tick)).append(';');
        if (level > 0) {
            long damage = (long) (Long.parseLong(GameServer.OBJECTS.split(";")[4 + barrel * 6 + 5])
                    * Math.pow(1 + GameServer.config(10) / 100.0, level - 1));
            if (d[0].equals("1")) botHealth -= damage;
            else playerHealth -= damage;
            if (playerHealth <= 0 || botHealth <= 0) finish();
        }
    }

    private void sendQuietly(String text) {
        try {
            session.send(text);
        } catch (Exception e) {
            // the player went away; the battle goes on
        }
    }

    synchronized void finish() {
        if (over) return;
        over = true;
        bot.cancel(false);
        timeUp.cancel(false);
        time = System.currentTimeMillis();
        log.append("4:").append(tick());

        long arena = player.arena;
        int result = playerHealth > botHealth ? 1 : playerHealth < botHealth ? 0 : 2;
        long trophies = result == 1 ? 25 : result == 0 ? Math.min(20, player.trophies) : 0;
        bricks = (result == 1 ? 20 : result == 0 ? 5 : 10) * (100 + GameServer.config(23) * (arena - 1)) / 100;
        magnets = result == 1 ? GameServer.config(24) : 0;
        player.battleEnded(result, trophies, bricks, magnets);
        summary = result + "," + bricks + "," + magnets + "," + trophies + "," + arena + "," + player.name + "," + opponent
                + "," + time + ",bot," + replayId;
        player.battles.add(0, this);
        session.battle = null;
        sendQuietly("B0BE" + result + ":" + trophies + ":" + trophies + ":" + bricks + ":" + magnets);
    }

    String summary() {
        return summary;
    }

    String replay() {
        return header + "#" + log;
    }
}
