/*
 * Holds the local player's profile as parsed from one colon-separated server record, and lets
 * gameplay change it locally between reloads. setData fills the fields from that record and stores
 * the server clock together with the local moment it arrived, so getServerTime can extrapolate. It
 * then asks the game screen's selector to refresh unlocked barrels and defenses; the
 * level-increase methods repeat that refresh. Barrel and defense levels are kept as strings with
 * one letter per item, emote unlocks as a digit string with two emotes per digit, and energy
 * regenerates lazily whenever getEnergy is called. Team state arrives through
 * processTeamHeaderData and is dropped by teamLeft.
 */
package priveno.game;

import java.util.ArrayList;

import priveno.Game;
import priveno.datatypes.SafeValue;
import priveno.game.teams.data.Message;
import priveno.game.teams.data.Team;
import priveno.game.teams.data.User;
import priveno.serverconnection.DataUtil;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;

public class PlayerData {
	private int ability1;
	private int ability2;
	private int ability3;

	private String abilities;
	private long adTokens;

	private long arena;
	private String barrels;
	private long matchesPlayed;
	private long matchesWon;
	private String defenses;
	private int emote1;
	private int emote2;
	private int emote3;
	private int emote4;

	private String emotes;
	private long energy;
	private long extraLong;

	private String id;
	public long lastEnergyTime;
	public long lastTimeNameChanged;
	private long level;
	public long moreEnergyUpgradeLevel;
	public int newRefAdTokens;
	public int newSeasonBricks;
	int value2;
	private String teamId = "";
	
	/**
	 * Bricks and magnets are only changed through set and add on these wrappers, and the getters
	 * read value().
	 */
	private SafeValue bricks = new SafeValue("bricks");
	private SafeValue magnets = new SafeValue("magnets");
	
	private Team teamObject;
	private User playerObject;
	private String name = "Loading...";
	/**
	 * Starts as the current time in seconds and keeps that value until updateUserAmount replaces
	 * it.
	 */
	private long onlineTime = System.currentTimeMillis() / 1000L;
	private int rank;
	private boolean showMessage;
	/**
	 * Stays -1 until the first updateUserAmount call.
	 */
	public long seasonTimeInfo = -1L;
	public int seasonWinsTeam;
	public ArrayList<Message> messages = new ArrayList<Message>();
	private long serverTime;
	private long serverTimeLoaded;
	private long trophies;
	private long xp;
	private long winsThisSeason;
	
	private Game g;
	
	public PlayerData(Game g) {
		this.g = g;
	}
	
	/**
	 * Expects at least 33 fields, indexed 0 to 32. Fewer fields throw
	 * ArrayIndexOutOfBoundsException, and a non-numeric number field throws NumberFormatException,
	 * leaving the fields assigned before the failure already changed. The stored name is decoded
	 * with DataUtil, while the raw d[1] goes into the User record.
	 */
	public void setData(String data) {
		String[] d = data.split(":");
		id = d[0];
		
		name = DataUtil.convertToNormalString(d[1]);
		
		teamId = d[2];
		level = Long.parseLong(d[3]);
		xp = Long.parseLong(d[4]);
		
		// While the battle result is shown, bricks, magnets, energy and lastEnergyTime keep their
		// local values, so the rewards battleEnded applied are not overwritten by this record.
		if(!g.screens.gameScreen.isShowingBattleResult()) bricks.set(Long.parseLong(d[5]));
		if(!g.screens.gameScreen.isShowingBattleResult()) magnets.set(Long.parseLong(d[6]));
		trophies = Long.parseLong(d[7]);
		barrels = d[8];
		defenses = d[9];
		lastTimeNameChanged = Long.parseLong(d[10]);

		matchesPlayed = Long.parseLong(d[11]);
		matchesWon = Long.parseLong(d[12]);
		rank = Integer.parseInt(d[13]);

		teamObject = null;
		// Builds the User from a synthetic record that carries only id, the raw name, trophies and
		// level; the other fields are zero.
		playerObject = new User(id + ":" + d[1] + ":0:" + trophies + ":" + level + ":0:0:0:0:0");
		
		abilities = d[14];
		emotes = d[15];
		
		emote1 = Integer.parseInt(d[16]);
		emote2 = Integer.parseInt(d[17]);
		emote3 = Integer.parseInt(d[18]);
		emote4 = Integer.parseInt(d[19]);
		
		ability1 = Integer.parseInt(d[20]);
		ability2 = Integer.parseInt(d[21]);
		ability3 = Integer.parseInt(d[22]);
		
		newRefAdTokens = Integer.parseInt(d[23]);
		newSeasonBricks = Integer.parseInt(d[24]);
		
		arena = Long.parseLong(d[25]);
		adTokens = Long.parseLong(d[26]);
		
		if(!g.screens.gameScreen.isShowingBattleResult()) energy = Long.parseLong(d[27]);
		if(!g.screens.gameScreen.isShowingBattleResult()) lastEnergyTime = Long.parseLong(d[28]);
		moreEnergyUpgradeLevel = Long.parseLong(d[29]);
		
		winsThisSeason = Long.parseLong(d[30]);
		
		extraLong = Long.parseLong(d[31]);
		
		serverTime = Long.parseLong(d[32]);
		// serverTime is in milliseconds (getEnergy divides it by 1000), so getServerTime adds the
		// local milliseconds elapsed since arrival. For example, serverTime 1000000 read 500 ms
		// ago gives 1000500.
		serverTimeLoaded = System.currentTimeMillis();
		
		refreshBarrelsAndDefenses();
	}

	public void refreshBarrelsAndDefenses() {
		g.screens.gameScreen.selector.updateUnlockedBarrelsAndDefenses();
	}

	public String getName() {
		return name;
	}
	
	public String getID() {
		return id;
	}
	
	public String getTeamId() {
		return teamId;
	}
	
	public boolean isInTeam() {
		// Ids of five characters or fewer count as no team, which covers the initial "" and the
		// "-" set by teamLeft.
		return teamId.length() > 5;
	}
	
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	
	public long getLevel() {
		return level;
	}
	
	public long getXp() {
		return xp;
	}
	
	public long getReqXpForNextLevel() {
		// Uses the same per-level lookup that addXP subtracts on level-up.
		return ServerConfig.getXpForLevel((int) getLevel());
	}
	
	public long getBricks() {
		return bricks.value();
	}
	
	public long getMagnets() {
		return magnets.value();
	}
	
	public long getTrophies() {
		return trophies;
	}
	
	public int getBarrelLevel(int id) {
		// Each character holds a level as its offset from 'a': 'a' is 0 and 'c' is 2. An id beyond
		// the string length throws StringIndexOutOfBoundsException.
		return barrels.charAt(id) - 'a';
	}
	
	public int getDefenseLevel(int id) {
		return defenses.charAt(id) - 'a';
	}
	
	public void increaseBarrelLevel(int id) {
		// Replaces one letter with the next, for example 'b' with 'c', rebuilds the string and
		// then refreshes the selector.
		int level = getBarrelLevel(id);
		level++;
		char[] chars = barrels.toCharArray();
		chars[id] = (char) (level + 'a');
		barrels = String.valueOf(chars);
		
		refreshBarrelsAndDefenses();
	}
	
	public void increaseDefenseLevel(int id) {
		int level = getDefenseLevel(id);
		level++;
		char[] chars = defenses.toCharArray();
		chars[id] = (char) (level + 'a');
		defenses = String.valueOf(chars);
		
		refreshBarrelsAndDefenses();
	}
	
	public void changeBricksLocal(long dBricks) {
		bricks.add(dBricks);
	}
	
	public void changeMagnetsLocal(long dMagnets) {
		magnets.add(dMagnets);
	}
	
	/**
	 * Moves the arena by at most one step per call, so a delta crossing two borders shifts it only
	 * once. Index arena-1 of the borders is the floor of the current arena, and index arena is the
	 * threshold of the next arena.
	 */
	public void changeTrophiesLocal(int deltaTrophies) {
		trophies += deltaTrophies;
		if(trophies < ServerConfig.getArenaBorders((int) arena - 1) && arena > 1) {
			arena--;
		}
		else if(arena < ServerConfig.getArenaAmount() && trophies >= ServerConfig.getArenaBorders((int) arena)) {
			arena++;
		}
	}

	public Team getTeamObject() {
		return teamObject;
	}
	
	public User getPlayerObject() {
		return playerObject;
	}
	
	public boolean emotesAvailable() {
		return matchesWon > 0;
	}
	
	public boolean abilitiesAvailable() {
		// Reads level through g.data rather than through this instance's own field.
		return g.data.level >= ServerConfig.getSpecialEventsUnlockedXP();
	}
	
	public void processTeamHeaderData(String data) {
		// The team id is the first colon-separated field; the whole string is handed to Team.
		setTeamId(data.split(":")[0]);
		teamObject = new Team(data);
	}
	
	public void updateTeamHeaderData(String data) {
		// Needs a prior processTeamHeaderData. After setData or teamLeft, teamObject is null and
		// this call throws NullPointerException.
		teamObject.refreshGeneralData(data);
	}
	
	public void teamJoined(String data) {
		processTeamHeaderData(data);
	}

	public void teamCreated(String data) {
		processTeamHeaderData(data);
	}

	public void teamLeft() {
		// "-" makes isInTeam false. Chat messages are cleared and the team list is reloaded.
		teamId = "-";
		teamObject = null;
		messages.clear();
		
		g.screens.mainScreen.teamContent.chooseTeamPanel.reloadTeams();
	}

	/**
	 * A message is skipped only when its input equals the newest stored one, so consecutive
	 * repeats are dropped and non-adjacent ones are kept. For example, stored [a] plus input
	 * [a,b,b,a] gives [a,b,a].
	 */
	public void addMessages(String[] message) {
		for(String s : message) {
			if(messages.size() == 0 || !messages.get(messages.size() - 1).getInput().equals(s)) {
				messages.add(new Message(g, s));
			}
		}
	}

	public void updateUserAmount(int usersOnline, int membersAmount, long onlineTime, int rank, int seasonWinsTeam, long seasonTimeInfo) {
		this.seasonTimeInfo = seasonTimeInfo;
		this.seasonWinsTeam = seasonWinsTeam;
		// Season values, online time and rank are stored even without a team object; only the team
		// counters need one.
		if(teamObject != null) {
			teamObject.setOnlineUsers(usersOnline);
			teamObject.setMembersCount(membersAmount);
			teamObject.setSeasonWins(seasonWinsTeam);
		}
		this.onlineTime = onlineTime;
		this.rank = rank;
	}
	
	public long getOnlineTime() {
		return onlineTime;
	}
	
	public long getServerTime() {
		return serverTime + (System.currentTimeMillis() - serverTimeLoaded);
	}
	
	public boolean showNewMessagesIcon() {
		// Both counters live in g.multiplayer, and newMessagesSeen equalizes them to hide the
		// icon.
		return
			g.multiplayer.messageCounter > g.multiplayer.messageCounterSeen;
	}
	
	public void newMessagesSeen() {
		g.multiplayer.messageCounterSeen = g.multiplayer.messageCounter;
	}

	public void setName(String name) {
		this.name = name;
		// Records local wall-clock milliseconds.
		lastTimeNameChanged = System.currentTimeMillis();
	}
	
	/**
	 * Each digit of emotes holds a pair of emotes: 1 marks the even id, 2 the odd id, 3 both. The
	 * method returns false without changes when the id is out of range, already unlocked or
	 * unaffordable; otherwise it deducts the price locally and sets the bit. For example, emote 5
	 * with digit 1 at index 2 turns that digit into 3.
	 */
	public boolean unlockEmote(int emoteId) {
		boolean result = false;
		if(emoteId < ServerConfig.getEmotesAmount() && !isEmoteUnlocked(emoteId)) {
			long price = ServerConfig.getEmotePrice(emoteId);
			if(price <= magnets.value()) {
				changeMagnetsLocal(-price);
				int index = emoteId / 2;
				int data = Integer.parseInt("" + emotes.charAt(index));
				int dataNew = 0;
				// The emote's own bit was ruled out above, so a digit of 1 or 2 means its partner
				// is owned, and both become 3.
				if(data == 0) {
					if(emoteId % 2 == 0) dataNew = 1;
					else dataNew = 2;
				}
				else if(data == 1) {
					dataNew = 3;
				}
				else if(data == 2) {
					dataNew = 3;
				}
				char[] chars = emotes.toCharArray();
				chars[index] = ("" + dataNew).charAt(0);
				emotes = String.valueOf(chars);
				result = true;
			}
		}
		return result;
	}

	public boolean isEmoteUnlocked(int emoteId) {
		boolean result = false;
		if(emoteId < ServerConfig.getEmotesAmount()) {
			int index = emoteId / 2;
			int data = Integer.parseInt("" + emotes.charAt(index));
			boolean unlocked1 = false;
			boolean unlocked2 = false;
			if(data == 1) {
				unlocked1 = true;
			}
			else if(data == 2) {
				unlocked2 = true;
			}
			else if(data == 3) {
				unlocked1 = true;
				unlocked2 = true;
			}
			
			// Even ids read bit 1 and odd ids read bit 2, so a digit of 2 unlocks only the odd
			// emote of the pair.
			if(emoteId % 2 == 0 && unlocked1) result = true;
			else if(emoteId % 2 == 1 && unlocked2) result = true;
		}
		return result;
	}
	
	public boolean isEmoteUsed(int emoteId) {
		return emoteId == emote1 || emoteId == emote2 || emoteId == emote3 || emoteId == emote4;
	}

	public void switchEmote(int emoteId, int slot) {
		// Locked emotes and slots outside 0 to 3 are ignored. Nothing stops the same emote from
		// sitting in several slots.
		if(!isEmoteUnlocked(emoteId)) return;
		if(slot == 0) emote1 = emoteId;
		else if(slot == 1) emote2 = emoteId;
		else if(slot == 2) emote3 = emoteId;
		else if(slot == 3) emote4 = emoteId;
	}
	
	public void switchAbility(int abilityId, int slot) {
		// Only ids of 9 or more are rejected; there is no unlock check.
		if(abilityId >= 9) return;
		
		if(slot == 0) ability1 = abilityId;
		else if(slot == 1) ability2 = abilityId;
		else if(slot == 2) ability3 = abilityId;
	}

	public void addXP(long amount) {
		xp += amount;
		// Can level up several times in one call, carrying over the leftover XP, and each step
		// opens a level-up dialog. For example, level 3 with xp 80, needing 100, plus 150 gives xp
		// 130 at level 4. At the max level the XP simply accumulates.
		while(level < ServerConfig.getXpMaxLevel() && xp >= ServerConfig.getXpForLevel((int) level)) {
			xp -= ServerConfig.getXpForLevel((int) level);
			level++;
			g.dialogs.yesNoOkDialog.openLevelUp();
		}
	}
	
	public int getRank() {
		return rank;
	}

	public int getEmoteInSlot(int slot) {
		// Slots out of range return 0, which looks the same as emote or ability id 0.
		return slot == 0 ? emote1 : slot == 1 ? emote2 : slot == 2 ? emote3 : slot == 3 ? emote4: 0;
	}
	
	public int getAbilityInSlot(int slot) {
		return slot == 0 ? ability1 : slot == 1 ? ability2 : slot == 2 ? ability3 : 0;
	}
	
	public boolean isAbilityChosen(int id) {
		return getAbilityInSlot(0) == id || getAbilityInSlot(1) == id || getAbilityInSlot(2) == id;
	}
	
	public void battleEnded(int brickReward, int magnetReward, boolean isWinner) {
		// Rewards need energy after regeneration. removeEnergy only deducts once energy is
		// unlocked, so before that, rewards cost nothing while energy is above zero. The match
		// counters grow either way.
		if(getEnergy() > 0) {
			removeEnergy();
			changeBricksLocal(brickReward);
			changeMagnetsLocal(magnetReward);
		}
		
		// the first finished match unlocks further barrels and defenses
		if(matchesPlayed == 0) {
			// Each call refreshes the selector, so this first-match unlock triggers eight
			// refreshes.
			increaseBarrelLevel(2);
			increaseBarrelLevel(3);
			increaseBarrelLevel(4);
			increaseBarrelLevel(5);
			increaseBarrelLevel(6);
			increaseBarrelLevel(7);
			increaseDefenseLevel(1);
			increaseDefenseLevel(2);
		}
		
		matchesPlayed++;
		if(isWinner) matchesWon++;
	}
	
	public long getEnergy() {
		// Adds one point per whole regeneration period in server seconds and advances
		// lastEnergyTime by whole periods, so partial progress carries over. For example, period
		// 600, lastEnergyTime 1000 and now 2300 give +2 points and lastEnergyTime 2200.
		while(energy < ServerConfig.getMaxEnergyAmount() + moreEnergyUpgradeLevel && (getServerTime() / 1000L) - lastEnergyTime >= ServerConfig.getEnergyRegenerationDuration()) {
			lastEnergyTime += ServerConfig.getEnergyRegenerationDuration();
			energy++;
		}
		
		// At exactly the cap the timer restarts at now, so regeneration begins fresh after energy
		// is spent; energy above the cap does not reset it.
		if(energy == ServerConfig.getMaxEnergyAmount() + moreEnergyUpgradeLevel) lastEnergyTime = getServerTime() / 1000;
		
		return energy;
	}

	public void removeEnergy() {
		if(isEnergyUnlocked()) energy--;
	}
	
	public boolean isEnergyUnlocked() {
		return matchesPlayed >= ServerConfig.getEnergyUnlockedAtWins();
	}

	public long matchesWon() {
		return matchesWon;
	}
	
	/**
	 * Counts leading barrels with a level above zero, which assumes unlocked barrels form a
	 * prefix; if every one is unlocked it counts them all.
	 */
	public int getUnlockedBarrelsAmount() {
		int amount = 0;
		while(amount < barrels.length() && getBarrelLevel(amount) > 0) {
			amount++;
		}
		
		return amount;
	}
	
	public int getUnlockedDefensesAmount() {
		int amount = 0;
		// Same prefix count as for barrels, applied to the defense letters.
		while(amount < defenses.length() && getDefenseLevel(amount) > 0) {
			amount++;
		}
		
		return amount;
	}

	public boolean autoSpawnUnlocked() {
		// Even with a configured threshold of zero, at least one win is required.
		return matchesWon > 0 && matchesWon >= ServerConfig.getAutoSpawnUnlockedAtWins();
	}
	
	public boolean showAndUseEnergy() {
		return matchesWon > 5;
	}

	public long getArena() {
		return arena;
	}

	public long getAdTokens() {
		return adTokens;
	}

	public void adForAdTokenWatched() {
		// Polls the connection every 100 ms until it is connected, then waits 200 ms before
		// counting the token and sending "20". An interrupt only prints the stack trace and the
		// waiting goes on.
		Thread t = new Thread(new Runnable() {
			public void run() {
				while(!g.multiplayer.connection.isConnected()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				adTokens++;
				g.multiplayer.connection.sendString("20");
			}
		});
		t.start();
	}
	
	public void appInstalledWithRefCodeReward(String name) {
		bricks.add(ServerConfig.getBricksForInviteLink());
		// Fills the <name> and <bricks> placeholders, and <n> becomes a line break.
		g.dialogs.yesNoOkDialog.openText(Text.get("info"), Text.get("refCodeRewardBricks").replace("<name>", name).replace("<bricks>", Util.format(ServerConfig.getBricksForInviteLink())).replace("<n>", "\n"));
	}

	public void useAdToken() {
		adTokens--;
	}

	public void addNewSeasonBricksTemp() {
		if(winsThisSeason > 0) {
			int seasonResult = -1;
			// seasonResult ends at the highest level index whose win threshold the team meets, and
			// stays -1 if none is met.
			for(int i = 0; i < ServerConfig.getMaxSeasonLevel(); i++) {
				if(seasonWinsTeam >= ServerConfig.seasonLevelWins(i)) {
					seasonResult = i;
				}
			}

			// The reward grows by (1 + boost/100)^(arena-1). For example, base 1000, boost 10 and
			// arena 3 give 1000 × 1.21 = 1210.
			float arenaBoost = 1 + ServerConfig.getArenaRewardBoost() / 100f;
			int reward = (int) (ServerConfig.seasonLevelRewards(seasonResult) * Math.pow(arenaBoost, g.data.getArena() - 1));
			newSeasonBricks = reward;
			changeBricksLocal(reward);
		}
		// Reset unconditionally, so the reward is granted at most once until a new record restores
		// winsThisSeason.
		winsThisSeason = 0;
	}

	public void processMatchMaking(String data) {
		// Only the exact string "1" enables the message.
		showMessage = data.equals("1");
	}
	
	public boolean showMatchMakingMessage() {
		// The message is shown only on the replay or main screen.
		return showMessage && (g.screens.getActiveScreen() == g.screens.replayScreen 
				|| g.screens.getActiveScreen() == g.screens.mainScreen);
	}
}
