package priveno.serverconnection;

/**
 * Class that contains all command and reply codes exchanged with the server.
 */
public class Commands {
    // returns (from server) when everything worked
    public static final String success = "AA";
    // returns (from server) when something was not found or failed
    public static final String notfound = "AB";
    // String that is send if message received was empty
    public static final String emptymessage = "02";
    // Required version for this game on server (if the server version is not the same → update dialog)
    public static final String multiplayerVersion = "r02";


    // 1: Account managing:
    public static final String createuser = "00";
    /**
     * These codes are the request keys matched in Multiplayer.serverResponse, so each must stay
     * unique among top-level requests.
     */
    public static final String login = "01";
    public static final String loadconfigdata = "03";
    public static final String loadgameobjectsdata = "04";
    // data: new username
    public static final String changename = "05";
    public static final String loaduserdata = "06";


    // 2: battle starts:
    // if opponent found: match data
    public static final String matchfound = "MF";
    // B0: battle
    // command "00": defense set
    // command "01": barrel spawn
    // command "02": send emote
    // command "03": use special item
    public static final String battlecommand = "B0";
    // commands inside B0 messages
    public static final String bc_set_defense = "00";
    /**
     * Sub-command codes repeat top-level values ("01" is also login), so they only have meaning
     * after the B0 prefix.
     */
    public static final String bc_spawn_barrel = "01";
    public static final String bc_send_emote = "02";
    public static final String bc_use_specialitem = "03";
    // replies
    public static final String bc_barrel_spawned = "AB";
    public static final String bc_defense_set = "AA";
    public static final String bc_emote_sent = "AC";
    public static final String bc_specialitem_used = "AD";
    public static final String bc_battle_end = "BE";


    // 3: search battle command
    public static final String searchbattle = "07";
    public static final String cancelbattle = "08";
    public static final String loadleaderboard = "09";
    public static final String loadmatchreplay = "14";


    // 5: shop
    public static final String buyemote = "15";
    public static final String switchemote = "16";
    public static final String buyupgrade = "17";
    public static final String switchability = "18";
    public static final String appinstalledwithrefcode = "19";

    // 6: special commands
    public static final String adtokenearned = "20";
    public static final String resetrefadtokenmessage = "21";
    public static final String resetseasonbricksmessage = "22";


    // 7: reward
    public static final String rewarddoubled = "10";


    // 8: upgrade
    public static final String upgradebarrel = "11";
    public static final String upgradedefense = "12";


    // messages:
    // 9: get user messages incl. stats
    public static final String loadrecentmatches = "13";


    // No command
    public static final String stats = "99";
    // server is in maintenance
    public static final String maintenancebreak = "MB";
    // prefix for value replies (e.g. cooldown time)
    public final static String value = "VL";
    /**
     * Compared against the whole reply. Team join handles it like notfound.
     */
    public final static String error = "EE";
    // Banned String (only detected with prefix)
    public final static String banned = "BB";

    //Team commands:
    public final static String t_createteam = "T2";
    public final static String t_editteam = "T3";
    public final static String t_jointeam = "T4";
    public final static String t_loadteamdata = "T6";
    public final static String t_loadteamheader = "T7";
    public final static String t_loadplayerdata = "T8";
    public final static String t_writemessage = "T9";
    public final static String t_loadsuggestedteams = "T1";
    public final static String t_leaveteam = "T5";
    public final static String t_demoteplayer = "TA";
    public final static String t_promoteplayer = "TB";
    /**
     * Sent as "TC" followed by the last message counter, e.g. "TC0", and polled repeatedly by
     * Multiplayer.update.
     */
    public final static String t_teamupdate = "TC";
    public final static String t_kickedfromteam = "TD";
    public final static String t_sharereplay = "TE";
}
