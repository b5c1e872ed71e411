/*
 * Holds one team member's data, parsed from colon-separated strings. The constructor reads a short
 * seven-field record (id, encoded name, rank, trophies, level, active flag, season wins).
 * fullPlayerDataLoaded later overwrites the shared fields from an eleven-field record, fills the
 * extra stats and team id, and stamps the load time. It also keeps the player info dialog's team
 * in step with the new team id. needsFullDataLoad uses that time stamp to decide when another full
 * load is due.
 */
package priveno.game.teams.data;

import priveno.Game;
import priveno.serverconnection.DataUtil;

public class User {
    /**
     * Rank values are ordered from lowest to highest; rank is stored as a plain int, so setRank
     * accepts any value.
     */
    public static final int RANK_MEMBER = 0;
    public static final int RANK_ELDER = 1;
    public static final int RANK_COLEADER = 2;
    public static final int RANK_LEADER = 3;

    private long matchesWon;
    private long maxTrophies;
    private long extraStat2;
    private long extraStat3;
    private long extraStat4;
    /**
     * Zero until the first full load, so needsFullDataLoad reports true for a newly built User.
     */
    private long fullPlayerDataLoadedTime = 0;
    private boolean fullDataHasBeenLoaded = false;

    String name = "-";
    String teamId = "-";
    String id;
    private int rank;
    long trophies;
    long level;
    private boolean isActive;
    long seasonWins;

    public User(String data) {
        // Fields are positional. d[5] counts as active only when it parses to exactly 1. Fewer
        // than seven fields throws ArrayIndexOutOfBoundsException, and non-numeric fields throw
        // NumberFormatException.
        String[] d = data.split(":");
        id = d[0];
        name = DataUtil.convertToNormalString(d[1]);
        rank = Integer.parseInt(d[2]);
        trophies = Long.parseLong(d[3]);
        level = Long.parseLong(d[4]);
        isActive = Long.parseLong(d[5]) == 1;
        seasonWins = Long.parseLong(d[6]);

    }

    public void fullPlayerDataLoaded(Game g, String data) {
        fullDataHasBeenLoaded = true;
        fullPlayerDataLoadedTime = System.currentTimeMillis();

        // The full record has a different layout from the constructor's: team id sits at index 4
        // and level at index 10, with no active flag or season wins, so those keep their
        // constructor values.
        String[] d = data.split(":");
        int index = 0;
        id = d[index++];
        name = DataUtil.convertToNormalString(d[index++]);
        rank = Integer.parseInt(d[index++]);
        trophies = Long.parseLong(d[index++]);
        teamId = d[index++];
        matchesWon = Long.parseLong(d[index++]);
        maxTrophies = Long.parseLong(d[index++]);
        extraStat2 = Long.parseLong(d[index++]);
        extraStat3 = Long.parseLong(d[index++]);
        extraStat4 = Long.parseLong(d[index++]);
        level = Long.parseLong(d[index++]);

        // A teamId of 10 characters or more counts as a team (as Team.hasValidId), one shorter
        // as none.
        if (teamId.length() >= 10 && (g.dialogs.playerInfoDialog.team == null || !g.dialogs.playerInfoDialog.team.hasValidId())) {
            g.dialogs.playerInfoDialog.updateTeam(teamId);
        } else if (teamId.length() < 10 && g.dialogs.playerInfoDialog.team != null) {
            g.dialogs.playerInfoDialog.team = null;
        }
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTeamID() {
        return teamId;
    }

    public long getTrophies() {
        return trophies;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * True once more than 10 seconds have passed since the last full load; for example, after a
     * load at t=5000 ms it is still false at t=15000 and true at t=15001.
     */
    public boolean needsFullDataLoad() {
        return (System.currentTimeMillis() - fullPlayerDataLoadedTime) > 10000;
    }

    public boolean fullDataHasBeenLoaded() {
        return fullDataHasBeenLoaded;
    }

    public long getXPLevel() {
        return level;
    }

    public long getMaxTrophies() {
        return maxTrophies;
    }

    public long getMatchesWon() {
        return matchesWon;
    }

    public boolean isActive() {
        return isActive;
    }

    public long getSeasonWins() {
        return seasonWins;
    }
}
