// Game server stand-in: its record of one player, in the client's format (protocol 2.3.1).
package server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Player {
    public final String id;
    public final String password;
    // as the client encodes it (DataUtil); "-" until one is chosen
    public String name = "-";
    public String teamId = "-";
    public long level = 1;
    public long xp;
    public long bricks = 500;
    public long magnets = 20;
    public long trophies;
    public String barrels = "baaaaaaaaa";
    public String defenses = "baaaaaaaaa";
    public long lastTimeNameChanged;
    public long matchesPlayed;
    public long matchesWon;
    public int rank;
    public String emotes = "330000000000";
    public int[] emoteSlots = {0, 1, 2, 3};
    public int[] abilitySlots = {0, 1, 2};
    public int newRefAdTokens;
    public int newSeasonBricks;
    public long arena = 1;
    public long adTokens;
    public long energy = 5;
    public long lastEnergyTime = System.currentTimeMillis() / 1000;
    public long moreEnergyUpgradeLevel;
    public long winsThisSeason;
    // epoch ms when the player last left a team
    public long teamLeftAt;
    // the id of the player whose invite link this one installed with
    public String invitedBy;
    // epoch ms until which the player is banned; -1 for ever
    public long bannedUntil;
    // the finished battles, newest first
    final List<Battle> battles = new CopyOnWriteArrayList<>();

    Player(String id, String password) {
        this.id = id;
        this.password = password;
    }

    // the shop, with the costs of the config string (protocol 2.2); false when the player may not
    // buy it
    boolean upgrade(boolean barrel, int id) {
        String levels = barrel ? barrels : defenses;
        int level = levels.charAt(id) - 'a';
        long cost = GameServer.configList(barrel ? 13 : 14)[level];
        if (level >= GameServer.config(barrel ? 17 : 18) || bricks < cost) return false;
        bricks -= cost;
        addXP(GameServer.configList(barrel ? 15 : 16)[level]);
        char[] c = levels.toCharArray();
        c[id]++;
        if (barrel) barrels = new String(c);
        else defenses = new String(c);
        return true;
    }

    // levels up as the client does (PlayerData.addXP)
    void addXP(long amount) {
        xp += amount;
        long[] levels = GameServer.configList(2);
        while (level < GameServer.config(1) && xp >= levels[(int) level - 1]) {
            xp -= levels[(int) level - 1];
            level++;
        }
    }

    // emotes: one digit per two emote ids, bit 1 the even one, bit 2 the odd one
    boolean buyEmote(int id) {
        int digit = emotes.charAt(id / 2) - '0';
        int bit = id % 2 + 1;
        long price = GameServer.configList(36)[id];
        if (id >= GameServer.config(35) || (digit & bit) != 0 || magnets < price) return false;
        magnets -= price;
        char[] c = emotes.toCharArray();
        c[id / 2] = (char) ('0' + (digit | bit));
        emotes = new String(c);
        return true;
    }

    // the more-energy upgrade, the only one the client offers
    boolean buyMoreEnergy() {
        if (moreEnergyUpgradeLevel >= GameServer.config(38) || magnets < GameServer.configList(39)[(int) moreEnergyUpgradeLevel]) return false;
        magnets -= GameServer.configList(39)[(int) moreEnergyUpgradeLevel];
        moreEnergyUpgradeLevel++;
        return true;
    }

    // the record after a battle, as the client keeps it (PlayerData.battleEnded, changeTrophiesLocal)
    void battleEnded(int result, long deltaTrophies, long bricks, long magnets) {
        trophies += result == 0 ? -deltaTrophies : deltaTrophies;
        long[] borders = GameServer.configList(33);
        if (arena > 1 && trophies < borders[(int) arena - 1]) arena--;
        else if (arena < GameServer.config(32) && trophies >= borders[(int) arena]) arena++;
        if (energy() > 0) {
            if (matchesPlayed >= GameServer.config(28)) energy--;
            this.bricks += bricks;
            this.magnets += magnets;
        }
        if (matchesPlayed == 0) {
            char[] b = barrels.toCharArray();
            for (int i = 2; i <= 7; i++) b[i]++;
            barrels = new String(b);
            char[] d = defenses.toCharArray();
            d[1]++;
            d[2]++;
            defenses = new String(d);
        }
        matchesPlayed++;
        if (result == 1) {
            matchesWon++;
            winsThisSeason++;
        }
    }

    // energy comes back one at a time, as the client counts it (PlayerData.getEnergy)
    private long energy() {
        long max = GameServer.config(30) + moreEnergyUpgradeLevel;
        long now = System.currentTimeMillis() / 1000;
        while (energy < max && now - lastEnergyTime >= GameServer.config(29)) {
            lastEnergyTime += GameServer.config(29);
            energy++;
        }
        if (energy == max) lastEnergyTime = now;
        return energy;
    }

    boolean isBanned() {
        return bannedUntil == -1 || bannedUntil > System.currentTimeMillis();
    }

    String record() {
        return id + ":" + name + ":" + teamId + ":" + level + ":" + xp + ":" + bricks + ":" + magnets + ":" + trophies
                + ":" + barrels + ":" + defenses + ":" + lastTimeNameChanged + ":" + matchesPlayed + ":" + matchesWon
                + ":" + rank + ":0:" + emotes + ":" + emoteSlots[0] + ":" + emoteSlots[1] + ":" + emoteSlots[2]
                + ":" + emoteSlots[3] + ":" + abilitySlots[0] + ":" + abilitySlots[1] + ":" + abilitySlots[2]
                + ":" + newRefAdTokens + ":" + newSeasonBricks + ":" + arena + ":" + adTokens + ":" + energy
                + ":" + lastEnergyTime + ":" + moreEnergyUpgradeLevel + ":" + winsThisSeason + ":0:" + System.currentTimeMillis();
    }
}
