// Game server stand-in: its record of one player, in the client's format (protocol 2.3.1).
package server;

public class Player {
    public final String id;
    public final String password;
    // as the client encodes it (DataUtil); "-" until one is chosen
    public String name = "-";
    public String teamId = "-";
    public long level = 1;
    public long xp;
    public long bricks = 100;
    public long magnets = 10;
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
    // the id of the player whose invite link this one installed with
    public String invitedBy;
    // epoch ms until which the player is banned; -1 for ever
    public long bannedUntil;

    Player(String id, String password) {
        this.id = id;
        this.password = password;
    }

    boolean isBanned() {
        return bannedUntil == -1 || bannedUntil > System.currentTimeMillis();
    }

    // levels up as the client does (PlayerData.addXP): xpLevels (config 2) up to xpMaxLevel (config 1)
    void addXP(long amount) {
        xp += amount;
        String[] levels = GameServer.CONFIG.split(";")[2].split(",");
        while (level < GameServer.config(1) && xp >= Long.parseLong(levels[(int) level - 1])) {
            xp -= Long.parseLong(levels[(int) level - 1]);
            level++;
        }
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
