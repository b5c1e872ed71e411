/*
 * Holds game-balance values parsed from one semicolon-separated config string, which comes either
 * from a local cache file through load or from a runtime string through setConfigString. Both
 * entry points store and hash the string, then run convertData, which walks the entries strictly
 * by position and assigns the static fields. The getters read those statics, and a few of them
 * return fixed fallbacks while nothing has been parsed. The hash returned by getConfigHash goes
 * back to its initial value whenever parsing throws.
 */
package priveno.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import priveno.datatypes.SafeValue;

public class ServerConfig {


    /**
     * Every value field is assigned only in convertData. Until a config has parsed, the primitives
     * read 0 and the arrays and SafeValue references are null, except for barrelWaitTime.
     */
    private static SafeValue createTeamCosts;
    private static long xpMaxLevel;
    private static long[] xpLevels;
    private static boolean IAPEnabled;
    private static SafeValue ticksPerProduction;
    private static SafeValue scrapPerProduction;
    private static SafeValue scrapStartValue;
    private static long productionBoostOfBarrelCost;
    private static long productionBoostOfDefenseCost;
    /**
     * Created eagerly and updated in place with set. The other SafeValue fields are replaced with
     * new instances by convertData, but this one is never reassigned, so its getter's null
     * fallback does not come into play. Before parsing it reports whatever a fresh SafeValue
     * holds.
     */
    private static SafeValue barrelWaitTime = new SafeValue();
    private static long maxBarrelLevel;
    private static long[] upgradeLevelsBarrels;
    private static long healthBoostPerLevel;
    private static long damageBoostPerLevel;
    private static long[] xpRewardsBarrels;
    private static long[] xpRewardsDefenses;
    private static long[] upgradeLevelsDefenses;
    private static long maxDefenseLevel;
    private static long maxPlayersPerTeam;
    private static long healthBoostPerPlayerLevel;
    private static long upgradesUnlockedXP;
    private static long teamsUnlockedXP;
    private static long xpRewardChooseName;
    private static long arenaRewardBoost;
    private static long magnetsForWinner;
    private static long emoteUpgradesUnlockedXP;
    private static long specialEventsUnlockedXP;
    private static long specialUpgradesUnlockedXP;
    private static long energyUnlockedAtMatches;
    private static long energyRegenerationDuration;
    private static long maxEnergyAmount;
    private static long autoSpawnUnlockedAtWins;
    private static long arenaAmount;
    private static long[] arenaBorders;
    private static long ticksUntilX2BarrelBoost;
    private static long emotesAmount;
    private static long[] emotePrices;
    private static long emotesUnlockedPerLevel;
    private static long timeBetweenNameChangesInDays;
    private static long moreEnergyMaxLevel;
    private static long[] moreEnergyPrices;
    private static long upgrade2MaxLevel;
    private static long[] upgrade2Prices;
    private static long upgrade3MaxLevel;
    private static long[] upgrade3Prices;
    private static long upgrade4MaxLevel;
    private static long[] upgrade4Prices;
    private static long upgrade5MaxLevel;
    private static long[] upgrade5Prices;
    private static long[] abilityStrength;
    private static long[] abilityDuration;
    private static long bricksForInviteLink;
    private static long adTokensUnlockedXP;
    private static long adTokensForInviteLink;
    private static long maxSeasonLevel;
    private static long[] seasonLevelWins;
    private static long[] seasonLevelRewards;

    /**
     * Holds the last string handed to parsing, and keeps it even when parsing that string failed.
     */
    private static String configString = "";
    /**
     * Hash of the last string whose parse completed. A convertData failure resets it to this
     * initial value, and a hashing failure leaves the previous value in place.
     */
    private static String configHash = "0000000000000000";

    /**
     * Restores the config that setConfigString cached after an earlier successful parse. If the
     * file is absent, nothing changes and the getters keep their fallbacks.
     */
    public static void load() {
        FileHandle config = Gdx.files.local("temp/config.data");
        if (config.exists()) {
            ServerConfig.configString = config.readString();
            try {
                ServerConfig.configHash = Util.createHash(ServerConfig.configString);
            } catch (Exception e) {
                // A hashing failure is only logged: parsing still runs, and configHash keeps its
                // previous value.
                e.printStackTrace();
            }
            try {
                convertData();
            } catch (Exception e) {
                // Fields assigned before the failing entry keep their new values, and later fields
                // keep their old ones. Only the hash is rolled back, and the cache file is left as
                // it is.
                e.printStackTrace();
                ServerConfig.configHash = "0000000000000000";
            }
        }
    }

    /**
     * Applies a config received at runtime. The file is written only after convertData succeeds,
     * so an unparseable string is never cached. On failure the hash goes back to the placeholder
     * and the old cache file is deleted as well, so the next load starts from defaults.
     */
    public static void setConfigString(String configString) {
        // Stored before parsing, so a rejected string stays in configString after a failure.
        ServerConfig.configString = configString;
        try {
            ServerConfig.configHash = Util.createHash(configString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            convertData();
            Gdx.files.local("temp/config.data").writeString(configString, false);
        } catch (Exception e) {
            e.printStackTrace();
            ServerConfig.configHash = "0000000000000000";
            FileHandle config = Gdx.files.local("temp/config.data");
            config.delete();
        }
    }

    /**
     * Parses configString by position. Splitting on ";" gives the top-level entries, a running
     * index consumes them in a fixed order, and list entries are split again on ",". This order
     * differs from the field declarations (damage boost is read before health boost, for example),
     * so a new entry must be added at the matching position in the string. Too few entries throw
     * ArrayIndexOutOfBoundsException, a non-numeric entry throws NumberFormatException, and
     * entries after the last one read are ignored.
     */
    private static void convertData() {
        String[] configData = ServerConfig.configString.split(";");
        int index = 0;
        ServerConfig.createTeamCosts = new SafeValue(Long.parseLong(configData[index++]));
        ServerConfig.xpMaxLevel = Long.parseLong(configData[index++]);
        // Entry i of this list is the XP for level i + 1, because getXpForLevel subtracts one. For
        // example, "0,100,250" gives level 2 the value 100.
        String[] xp = configData[index++].split(",");
        ServerConfig.xpLevels = new long[xp.length];
        for (int i = 0; i < xp.length; i++) {
            ServerConfig.xpLevels[i] = Long.parseLong(xp[i]);
        }

        // Only the exact value 1 enables this flag; 0, 2 or any other number leaves it false.
        ServerConfig.IAPEnabled = Long.parseLong(configData[index++]) == 1;
        ServerConfig.ticksPerProduction = new SafeValue(Long.parseLong(configData[index++]));
        ServerConfig.scrapPerProduction = new SafeValue(Long.parseLong(configData[index++]));
        ServerConfig.scrapStartValue = new SafeValue(Long.parseLong(configData[index++]));
        ServerConfig.productionBoostOfBarrelCost = Long.parseLong(configData[index++]);
        ServerConfig.productionBoostOfDefenseCost = Long.parseLong(configData[index++]);
        // Keeps the same SafeValue object and sets its value instead of replacing the reference.
        ServerConfig.barrelWaitTime.set(Long.parseLong(configData[index++]));
        ServerConfig.damageBoostPerLevel = Long.parseLong(configData[index++]);
        ServerConfig.healthBoostPerLevel = Long.parseLong(configData[index++]);
        ServerConfig.healthBoostPerPlayerLevel = Long.parseLong(configData[index++]);

        // An empty list entry splits into a single empty string, which parseLong rejects, so every
        // list needs at least one number.
        String[] levelParts = configData[index++].split(",");
        ServerConfig.upgradeLevelsBarrels = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.upgradeLevelsBarrels[i] = Long.parseLong(levelParts[i]);
        }
        levelParts = configData[index++].split(",");
        ServerConfig.upgradeLevelsDefenses = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.upgradeLevelsDefenses[i] = Long.parseLong(levelParts[i]);
        }
        levelParts = configData[index++].split(",");
        ServerConfig.xpRewardsBarrels = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.xpRewardsBarrels[i] = Long.parseLong(levelParts[i]);
        }
        levelParts = configData[index++].split(",");
        ServerConfig.xpRewardsDefenses = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.xpRewardsDefenses[i] = Long.parseLong(levelParts[i]);
        }
        ServerConfig.maxBarrelLevel = Long.parseLong(configData[index++]);
        ServerConfig.maxDefenseLevel = Long.parseLong(configData[index++]);
        ServerConfig.maxPlayersPerTeam = Long.parseLong(configData[index++]);
        ServerConfig.upgradesUnlockedXP = Long.parseLong(configData[index++]);
        ServerConfig.teamsUnlockedXP = Long.parseLong(configData[index++]);

        ServerConfig.xpRewardChooseName = Long.parseLong(configData[index++]);
        ServerConfig.arenaRewardBoost = Long.parseLong(configData[index++]);
        ServerConfig.magnetsForWinner = Long.parseLong(configData[index++]);

        ServerConfig.emoteUpgradesUnlockedXP = Long.parseLong(configData[index++]);

        ServerConfig.specialEventsUnlockedXP = Long.parseLong(configData[index++]);
        ServerConfig.specialUpgradesUnlockedXP = Long.parseLong(configData[index++]);
        ServerConfig.energyUnlockedAtMatches = Long.parseLong(configData[index++]);
        ServerConfig.energyRegenerationDuration = Long.parseLong(configData[index++]);
        ServerConfig.maxEnergyAmount = Long.parseLong(configData[index++]);
        ServerConfig.autoSpawnUnlockedAtWins = Long.parseLong(configData[index++]);
        ServerConfig.arenaAmount = Long.parseLong(configData[index++]);
        levelParts = configData[index++].split(",");
        ServerConfig.arenaBorders = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.arenaBorders[i] = Long.parseLong(levelParts[i]);
        }
        ServerConfig.ticksUntilX2BarrelBoost = Long.parseLong(configData[index++]);

        ServerConfig.emotesAmount = Long.parseLong(configData[index++]);
        levelParts = configData[index++].split(",");
        ServerConfig.emotePrices = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.emotePrices[i] = Long.parseLong(levelParts[i]);
        }

        ServerConfig.timeBetweenNameChangesInDays = Long.parseLong(configData[index++]);

        ServerConfig.moreEnergyMaxLevel = Long.parseLong(configData[index++]);
        levelParts = configData[index++].split(",");
        ServerConfig.moreEnergyPrices = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.moreEnergyPrices[i] = Long.parseLong(levelParts[i]);
        }

        ServerConfig.upgrade2MaxLevel = Long.parseLong(configData[index++]);
        levelParts = configData[index++].split(",");
        ServerConfig.upgrade2Prices = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.upgrade2Prices[i] = Long.parseLong(levelParts[i]);
        }

        ServerConfig.upgrade3MaxLevel = Long.parseLong(configData[index++]);
        levelParts = configData[index++].split(",");
        ServerConfig.upgrade3Prices = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.upgrade3Prices[i] = Long.parseLong(levelParts[i]);
        }

        ServerConfig.upgrade4MaxLevel = Long.parseLong(configData[index++]);
        levelParts = configData[index++].split(",");
        ServerConfig.upgrade4Prices = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.upgrade4Prices[i] = Long.parseLong(levelParts[i]);
        }

        ServerConfig.upgrade5MaxLevel = Long.parseLong(configData[index++]);
        levelParts = configData[index++].split(",");
        ServerConfig.upgrade5Prices = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.upgrade5Prices[i] = Long.parseLong(levelParts[i]);
        }

       // Read as an int because it sizes the two arrays; a negative count makes the allocation
       // throw NegativeArraySizeException.
       int abilityAmount = Integer.parseInt(configData[index++]);

        // each ability takes two entries: strength, then duration
        ServerConfig.abilityStrength = new long[abilityAmount];
        ServerConfig.abilityDuration = new long[abilityAmount];
        // Example: a count of 2 followed by "5;10;7;20" gives strengths [5, 7] and durations [10,
        // 20], consuming 1 + 2 × 2 = 5 entries in total.
        for (int i = 0; i < abilityAmount; i++) {
            ServerConfig.abilityStrength[i] = Long.parseLong(configData[index++]);
            ServerConfig.abilityDuration[i] = Long.parseLong(configData[index++]);
        }

        ServerConfig.adTokensUnlockedXP = Long.parseLong(configData[index++]);
        ServerConfig.bricksForInviteLink = Long.parseLong(configData[index++]);
        ServerConfig.adTokensForInviteLink = Long.parseLong(configData[index++]);

        ServerConfig.maxSeasonLevel = Long.parseLong(configData[index++]);
        levelParts = configData[index++].split(",");
        ServerConfig.seasonLevelWins = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.seasonLevelWins[i] = Long.parseLong(levelParts[i]);
        }

        // Parsed independently of seasonLevelWins, so the two lists may differ in length; each
        // getter clamps against its own array.
        levelParts = configData[index++].split(",");
        ServerConfig.seasonLevelRewards = new long[levelParts.length];
        for (int i = 0; i < levelParts.length; i++) {
            ServerConfig.seasonLevelRewards[i] = Long.parseLong(levelParts[i]);
        }

    }

    /**
     * Returns the hash of the last string whose parse completed. It returns the initial value if
     * nothing has parsed or if the last parse threw.
     */
    public static String getConfigHash() {
        return ServerConfig.configHash;
    }

    /**
     * Dereferences the SafeValue directly, so it needs a parsed config, unlike the getters below
     * that fall back to a fixed number.
     */
    public static long getCreateTeamCosts() {
        return createTeamCosts.value();
    }

    public static long getXpMaxLevel() {
        return xpMaxLevel;
    }

    /**
     * Levels are 1-based here: level 1 reads the first list entry. Before any parse it returns
     * 1000000000; after parsing, a level of 0 or below, or one past the list, throws.
     */
    public static long getXpForLevel(int level) {
        return xpLevels == null ? 1000000000 : xpLevels[level - 1];
    }

    public static boolean isIAPEnabled() {
        return IAPEnabled;
    }

    public static long getTicksPerProduction() {
        // The 60 here, and the 100 in the next two getters, apply only while no config has parsed.
        return ticksPerProduction == null ? 60 : ticksPerProduction.value();
    }

    public static long getScrapPerProduction() {
        return scrapPerProduction == null ? 100 : scrapPerProduction.value();
    }

    public static long getScrapStartValue() {
        return scrapStartValue == null ? 100 : scrapStartValue.value();
    }

    public static long getProductionBoostOfBarrelCost() {
        return productionBoostOfBarrelCost;
    }

    public static long getProductionBoostOfDefenseCost() {
        return productionBoostOfDefenseCost;
    }

    public static long getBarrelWaitTime() {
        return barrelWaitTime == null ? 60 : barrelWaitTime.value();
    }

    public static long getDamageBoostPerLevel() {
        return damageBoostPerLevel;
    }

    public static long getHealthBoostPerLevel() {
        return healthBoostPerLevel;
    }

    public static long getMaxBarrelLevel() {
        return maxBarrelLevel;
    }

    public static long getMaxDefenseLevel() {
        return maxDefenseLevel;
    }

    public static long getMaxPlayersPerTeam() {
        return maxPlayersPerTeam;
    }

    public static long getUpgradesUnlockedXP() {
        return upgradesUnlockedXP;
    }

    public static long getTeamsUnlockedXP() {
        return teamsUnlockedXP;
    }

    public static long getXpRewardChooseName() {
        return xpRewardChooseName;
    }

    public static long getArenaRewardBoost() {
        return arenaRewardBoost;
    }

    public static long getMagnetsForWinner() {
        return magnetsForWinner;
    }

    public static long getHealthBoostPerPlayerLevel() {
        return healthBoostPerPlayerLevel;
    }

    /**
     * Indexed directly by level, so level 0 reads the first entry. The defense cost and XP reward
     * lookups below index the same 0-based way, and all of them need a parsed config.
     */
    public static long getBarrelUpgradeCost(int barrelLevel) {
        return upgradeLevelsBarrels[barrelLevel];
    }

    public static long getDefenseUpgradeCost(int defenseLevel) {
        return upgradeLevelsDefenses[defenseLevel];
    }

    public static long getXpRewardBarrels(int barrelLevel) {
        return xpRewardsBarrels[barrelLevel];
    }

    public static long getXpRewardDefenses(int defenseLevel) {
        return xpRewardsDefenses[defenseLevel];
    }

    public static long getEmoteUpgradesUnlockedXP() {
        return emoteUpgradesUnlockedXP;
    }

    public static long getAdTokensUnlockedXP() {
        return adTokensUnlockedXP;
    }

    public static long getSpecialEventsUnlockedXP() {
        return specialEventsUnlockedXP;
    }

    public static long getSpecialUpgradesUnlockedXP() {
        return specialUpgradesUnlockedXP;
    }

    public static long getEnergyUnlockedAtWins() {
        return energyUnlockedAtMatches;
    }

    public static long getEnergyRegenerationDuration() {
        return energyRegenerationDuration;
    }

    public static long getMaxEnergyAmount() {
        return maxEnergyAmount;
    }

    public static long getAutoSpawnUnlockedAtWins() {
        return autoSpawnUnlockedAtWins;
    }

    public static long getArenaAmount() {
        return arenaAmount;
    }

    /**
     * arenaId indexes the parsed list directly, with no check against arenaAmount.
     */
    public static long getArenaBorders(int arenaId) {
        return arenaBorders[arenaId];
    }

    public static long getTicksUntilX2BarrelBoost() {
        return ticksUntilX2BarrelBoost;
    }

    public static long getEmotesAmount() {
        return emotesAmount;
    }

    public static long getEmotePrice(int emoteId) {
        return emotePrices[emoteId];
    }

    public static long getEmotesUnlockedPerLevel() {
        return emotesUnlockedPerLevel;
    }

    public static long getTimeBetweenNameChangesInDays() {
        return timeBetweenNameChangesInDays;
    }

    public static long getMoreEnergyMaxLevel() {
        return moreEnergyMaxLevel;
    }

    /**
     * The long level is narrowed to int before indexing.
     */
    public static long getMoreEnergyPrice(long level) {
        return moreEnergyPrices[(int) level];
    }

    public static long getAbilityStrength(int abilityId) {
        // Falls back to 0 only while no config has parsed; afterwards an id outside the parsed
        // count throws.
        return abilityStrength == null ? 0 : abilityStrength[abilityId];
    }

    public static long getAbilityDuration(int abilityId) {
        return abilityDuration == null ? 0 : abilityDuration[abilityId];
    }

    public static long getBricksForInviteLink() {
        return bricksForInviteLink;
    }

    public static long getAdTokensForInviteLink() {
        return adTokensForInviteLink;
    }

    public static long getMaxSeasonLevel() {
        return maxSeasonLevel;
    }

    public static long seasonLevelWins(int level) {
        // Levels at or past the end of the list return its last entry; with "5,10,20", level 7
        // gives 20. A negative level is not clamped and indexes the array directly.
        return level >= ServerConfig.seasonLevelWins.length ? seasonLevelWins[seasonLevelWins.length - 1] : seasonLevelWins[level];
    }

    public static long seasonLevelRewards(int level) {
        // Clamps above the end like seasonLevelWins and also maps a negative level to 0; with
        // "1,2,3", level -1 gives 0 and level 9 gives 3.
        return level < 0 ? 0 : level >= ServerConfig.seasonLevelRewards.length ? seasonLevelRewards[seasonLevelRewards.length - 1] : seasonLevelRewards[level];
    }
}
