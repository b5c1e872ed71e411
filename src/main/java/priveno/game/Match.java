package priveno.game;

import com.badlogic.gdx.Gdx;

import priveno.Game;
import priveno.util.ServerConfig;

public class Match {

	public static final int myDefensesField = 0;
	public static final int myScrapValueField = 1;
	
	
	/** true if a battle has been loaded and is active */
	private boolean isActive;
	
	private String opponent;
	private int opponentTrophies;
	private long opponentLevel;
	private int myHealthMax;
	private int opponentHealthMax;
	
	/** system time (ms) that corresponds to tick 0 */
	private long startTime;
	
	
	/** Ticks have gone since start. Attention: might be modified from outside for pausing, bad connection or smoothing! */
	private int tickTime;
	/** smooth the visual representation of the tickTime which might have jumps because of bad timers.
	 *  Attention: Decreasing this number means we are behind but for gameplay speed needs to increase! */
	private int tickSmoothing;
	/** Tick at which the match was paused; tickTime is held at this value while paused */
	private int tickTimePause;
	private boolean isPaused;
	/** Used to stop the battle from running to much ahead (for example when displaying battle summary. -1 means OFF */
	private int tickTimeBorder;
	
	/** Fields[0] is the user itself, Field[1] is the opponent */
	public Field[] fields;
	
	private long pausedTime;
	
	/** The last finger action is stored in order to recognize if the connection is blocked and the battle has to pause (not relevant for simulation) */
	private long actionTime;
	/** This is the extra frames we are still waiting on a message. eventually, the connection hasn't been slow, there are just no battle commands from enemy */
	private long extraTime;
	private boolean actionLogged;
	/** this is the same as actionLogged but for Abilities only. This can only be checked AFTER the battle command has been send to the server, otherwise it is possible 
	 *  to quickly ping the server with abilities from both sides and both might think they have used an ability, not a very correct solution but its okay */
	private boolean abilityLogged;
	
	
	/** Saves if the user has already used an ability this match (1,2,3) */
	private boolean ability1Used, ability2Used, ability3Used;
	/** The Ability ID that is active, and instant that it remains active */
	private long abilityActiveUntil;
	private long activeAbilityId;

	
	/** how many frames our own emote is still shown */
	public int showEmoteTime;
	/** how many frames the enemy has emote */
	public int showEmoteTimeEnemy;
	/** emote ids shown by us and by the enemy */
	public int emoteId, emoteIdEneny;
	public final int maxEmoteTime = 60;
	
	
	/** set whenever a barrel command arrives */
	public boolean lastBarrelCommandArrived = true;
	
	
	/** Ability Animation helpers */
	public long abilityAnimationTime;
	public long abilityAnimationId;
	public long abilityAnimationTimeOpponent;
	public long abilityAnimationIdOpponent;
	
	
	public Match() {
		isActive = false;
		startTime = 0;
		
		lastBarrelCommandArrived = true;
		
		abilityActiveUntil = 0;
	    activeAbilityId = 0;
		
		isPaused = false;
	}
	
	public long newMatch(String opponent, int opponentTrophies, String matchData, String fieldType, long opponentLevel) {
		
		// <tickTime>;<User Scrap>;<User SPS>;<lastScrapP>;<User HP>;<Opp HP>;<User HP max>;<Opp HP max>;<BarrelData>;<DefenseData>;<BarrelDataOpp>;<DefenseDataOpp>;
		// <ability1 used>;<ability2 used>;<ability3 used>;<active ability>;<active until>;<opp active ability>;<opp active until>
		String []d = matchData.split(";");	
		
		tickTimeBorder = -1;
		isPaused = false;
		
		// Fields 0 to 7 and 12 to 18 are read unconditionally, so data with fewer than 19 entries
		// throws, even though fields 8 to 11 are guarded for absence.
		int s_tickTime = Integer.parseInt(d[0]);	
		long s_userScrap = Long.parseLong(d[1]);	
		long s_userSPS = Long.parseLong(d[2]);
		int s_lastScrapProduction = Integer.parseInt(d[3]);	
		int s_userHP = Integer.parseInt(d[4]);
		int s_opponentHP = Integer.parseInt(d[5]);
		int s_userHPMax = Integer.parseInt(d[6]);
		int s_opponentHPMax = Integer.parseInt(d[7]);
		String s_userBarrels = "";
		if (d.length>8) s_userBarrels = d[8];
		String s_userDefenses = "";
		if (d.length>9) s_userDefenses = d[9];
		String s_opponentBarrels = "";
		if (d.length>10) s_opponentBarrels = d[10];
		String s_opponentDefenses = "";
		if (d.length>11) s_opponentDefenses = d[11];
		ability1Used = Boolean.parseBoolean(d[12]);
		ability2Used = Boolean.parseBoolean(d[13]);
		ability3Used = Boolean.parseBoolean(d[14]);
		int s_activeAbility = Integer.parseInt(d[15]);
		long s_activeAbilityUntil = Long.parseLong(d[16]);
		int s_opponentActiveAbility = Integer.parseInt(d[17]);
		long s_opponentActiveAbilityUntil = Long.parseLong(d[18]);
		
		
		fields = null;
		fields = new Field[2];
		fields[0] = new Field(s_userHP, fieldType);
		fields[1] = new Field(s_opponentHP, fieldType);
		
		fields[0].restoreMatch(s_tickTime, s_userBarrels, s_userDefenses, 0, 0, s_lastScrapProduction, s_activeAbility, s_activeAbilityUntil);
		// Only the opponent field is given the user's scrap and scrap per second; the user's own
		// field gets 0 for both.
		fields[1].restoreMatch(s_tickTime, s_opponentBarrels, s_opponentDefenses, s_userScrap, s_userSPS, s_lastScrapProduction, s_opponentActiveAbility, s_opponentActiveAbilityUntil);
		// Ticks run at about 60 per second (16.666 ms each), so tick 300 puts startTime about 4999
		// ms in the past and the clock continues from the restored tick.
		startTime = System.currentTimeMillis() - (int)(s_tickTime*16.666f);
		tickSmoothing = 0;
		
		///init data for rendering
		this.opponent = opponent;;
		this.opponentTrophies = opponentTrophies;
		this.opponentLevel = opponentLevel;
		this.myHealthMax = s_userHPMax;
		this.opponentHealthMax = s_opponentHPMax;
		
		isActive = true;
		
		actionLogged = false;
		abilityLogged = false;
		lastBarrelCommandArrived = true;
		abilityActiveUntil = 0;
	    
		return s_tickTime;
	}

	public String getOpponentName() {
		return opponent;
	}

	public int getOpponentTrophies() {
		return opponentTrophies;
	}

	public long getOpponentHealth() {
		return fields!=null && fields[1]!=null ? fields[1].getHealth() : 1000;		
	}

	public long getMyHealth() {
		return fields!=null && fields[0]!=null ? fields[0].getHealth() : 1000;		
	}

	public int getOpponentHealthMax() {
		return opponentHealthMax;		
	}

	public int getMyHealthMax() {
		return myHealthMax;		
	}
	
	
	/** This update contains the simulation of the game for one frame */
	public synchronized void update() {
		if (isActive && fields!=null){
			
			// Smoothing the ticks.
			///////////////////////////////////
			if(tickTime == 0){
				tickTime = (int)((System.currentTimeMillis()-startTime)/16.666f);
			}
			// deltaTT is the number of ticks passed since the last frame, taken before tickTime is
			// overwritten below.
			int deltaTT = (int)((System.currentTimeMillis()-startTime)/16.666f)-tickTime;
			tickTime = (int)((System.currentTimeMillis()-startTime)/16.666f);		
			// At about 30 fps a frame should advance 2 ticks and at 60 fps 1 tick; a smaller or
			// larger step nudges tickSmoothing by one, clamped to the range -4 to 4.
			if (Gdx.graphics.getFramesPerSecond() > 25 && Gdx.graphics.getFramesPerSecond() < 35 ) {
				if (deltaTT == 1 && tickSmoothing < 4) tickSmoothing++;
				if (deltaTT == 3 && tickSmoothing > -4) tickSmoothing--;
			}
			else if (Gdx.graphics.getFramesPerSecond() > 55 ){ // 60 with a bit of tolerance for issues with measuring
				if (deltaTT == 0 && tickSmoothing < 4) tickSmoothing++;
				if (deltaTT == 2 && tickSmoothing > -4) tickSmoothing--;
			}
			
			// While a border is set, smoothing is dropped and tickTime is clamped to the border,
			// so the simulation cannot run past it.
			if(tickTimeBorder != -1){
				tickSmoothing = 0;
				if( tickTime > tickTimeBorder){
					tickTime = tickTimeBorder;
				}
			}
			
			// A pause holds tickTime at the tick recorded in pause(), even though the wall clock
			// keeps advancing.
			if(isPaused && tickTime > tickTimePause ){
				// we are not allowed to simulate further!
				tickTime = tickTimePause;
			}

			// we always update with the Sim-Tick. This is because when the second timer might change while 
			// we are stuck in the same float-tick, this is bad for simulation. Now we sync with the sim, not with time!
			if(fields != null && fields[0] != null)		fields[0].update(tickTime+tickSmoothing);
			if(fields != null && fields[1] != null)		fields[1].update(tickTime+tickSmoothing);
			///////////////////////////////////			
		}
	}
	
	/** Is called when a battle command has been retrieved from network. */
	public synchronized void battleCommandReceived(String command, String[] data, Game g) {
		// AA: tick, field, x, y, id, level; AB: tick, field, id, level
		if (data[0].length() == 0) return;
		
		int spawnTime = Integer.parseInt(data[0]);	
		int field = Integer.parseInt(data[1]);
		
		/// if this happens, we have been behind the command's time -> catch up
		while (spawnTime > tickTime+tickSmoothing ){
			startTime -= 17;
			tickTime = (int)((System.currentTimeMillis()-startTime)/16.666f);
		}
		
	
		// Any received command clears both pending-action flags, which ends the bad-connection
		// countdown and allows abilities to be sent again.
		actionLogged = false;
		abilityLogged = false;
		if(command.equals("AA")){	
			int x = Integer.parseInt(data[2]);
			int y = Integer.parseInt(data[3]);
			int type = Integer.parseInt(data[4]);
			int level = Integer.parseInt(data[5]);	
			if (fields != null && fields[field] != null) {
				fields[field].spawnDefense(spawnTime, x, y, type, level);
				update();					
				// A defense placed on one field updates scrap per second on the other field.
				if (field == 0){	fields[1].updateSPS( spawnTime, type); }
				else            {   fields[0].updateSPS( spawnTime, type); };
			}
		}
		if(command.equals("AB")){	
			int type = Integer.parseInt(data[2]);
			int level = Integer.parseInt(data[3]);	
			if (fields != null  && fields[field] != null){
				fields[field].spawnBarrel( spawnTime, type, level, true);
				// while ability 8 is active on the other field, the barrel is also spawned there
				if (fields[1].currentlyActiveAbility() == Field.ABITITY_DOUBLE_BARRELS && field == 0 ){	fields[1].spawnBarrel(spawnTime, type, level, false);	}
				if (fields[0].currentlyActiveAbility() == Field.ABITITY_DOUBLE_BARRELS && field == 1 ){	fields[0].spawnBarrel(spawnTime, type, level, false);	}
				update();				
			}
			lastBarrelCommandArrived = true;
		}
		if(command.equals("AC")){	
			int emoteType = Integer.parseInt(data[2]);
			// Only the opponent's emote is shown from the network; our own is shown locally in
			// sendEmote.
			if(field != 0) {
				showEmoteTimeEnemy = maxEmoteTime;			
				emoteIdEneny = emoteType;
			}
		}		
		if(command.equals("AD")){
			int abilityId = Integer.parseInt(data[2]);
			// This value is parsed but unused, so a non-numeric value still throws.
			Integer.parseInt(data[3]);
			if (fields != null  && fields[field] != null){
				if (field == 0){
					fields[0].abilityUsed( spawnTime, abilityId, getMyHealthMax());		
					fields[1].opponentHasAbilityUsed( spawnTime, abilityId, getOpponentHealthMax());		
				} else {					
					fields[1].abilityUsed( spawnTime, abilityId, getOpponentHealthMax());		
					fields[0].opponentHasAbilityUsed( spawnTime, abilityId, getMyHealthMax());		
				}
				update();
				
				// set active, if this is an active ability
				if (field == 0){					
					// The duration is converted at 60 ticks per unit; for example, 5 gives 300
					// ticks after spawnTime.
					abilityActiveUntil = spawnTime + ServerConfig.getAbilityDuration(abilityId)*60L;
					activeAbilityId = abilityId;
					abilityAnimationTime = 60;
					abilityAnimationId = abilityId;
				} else {
					abilityAnimationTimeOpponent = 60;
					abilityAnimationIdOpponent = abilityId;
				}
			}
		}
		if(command.equals("BE")){
			// This command reuses data[0] and data[1] as winner and trophies. It still passes the
			// tick parsing above, so those values are treated as a spawn tick and a field index
			// before this point.
			int winner = Integer.parseInt(data[0]);
			int trophiesMe = Integer.parseInt(data[1]);
			int trophiesEnemy = Integer.parseInt(data[2]);
			int brickDrop = Integer.parseInt(data[3]);
			int magnetDrop = Integer.parseInt(data[4]);
			
			// A winner value of 0 is treated as a loss for the user, and trophiesMe is subtracted.
			if (winner == 0) g.data.changeTrophiesLocal(-trophiesMe);
			else g.data.changeTrophiesLocal(trophiesMe);
			
			g.screens.gameScreen.showBattleResult(winner, trophiesMe, trophiesEnemy, brickDrop, magnetDrop);
		};
	}
	
	public boolean opponentHasAbilitiesUnlocked(){
		return opponentLevel >= ServerConfig.getSpecialEventsUnlockedXP();
	}

	public void stop() {
		isActive = false;
	}
		
	/** 
	 * In order to check if we ge no answer because of a bad connection, we have to log different data:
	 * Each time the user pushes an action (place new defense), it has to be logged.
	 * The last push is stored. If we get a timeout from the surounding method and there is no answer, something happened to the enemy
	 * or we have a bad connection
	 * We allow a small delay of 1.2 seconds because this might happen while just getting a disconnect from the server, just a last battle
	 *     command which just arrives late would be a true fallpack while the connection is still perfect
	 */
	public boolean userHasBadConnection() {
		boolean isProblem = false;
		// The actionTime is set only on the first logAction until a command arrives, so the 1200
		// ms counts from the earliest unanswered action.
		if (actionLogged && //only works when an action has just been made
				System.currentTimeMillis() - actionTime > 1200 // countdown has run too long
				)
			isProblem = true;
		
		// The 40 calls of extra pause time keep the popup visible briefly after the problem
		// clears; afterwards extraTime keeps decreasing below zero.
		if (isProblem) { extraTime = 40; /** to show the pause popup for a small amount of time additionally */ }
		else extraTime--;
		
		return isProblem || extraTime > 0;
	}
	
	public void logAction() {
		if (!actionLogged) actionTime = System.currentTimeMillis();		
		actionLogged = true;
	}

	public void sendEmote(Game g, int emoteType) {
		showEmoteTime = maxEmoteTime ;
		emoteId = emoteType;
		g.screens.gameScreen.sendBattleCommand("02"+emoteType);
		
	}
	
	public void useAbility(Game g, int abilityType) {	
		// Once abilityHasBeenUsed returns true for this type, nothing is sent and no state
		// changes.
		if (abilityHasBeenUsed(abilityType)) return;
		logAction(); // log that we pressed an ability. The enemy might ignore it if too late		
		abilityLogged = true; // mark that we have put the ability in the command queue. From now one, no more abilities can be send
		if (abilityType == 0) ability1Used = true;
		else if (abilityType == 1) ability2Used = true;
		else if (abilityType == 2) ability3Used = true;
		g.screens.gameScreen.sendBattleCommand("03"+abilityType);
	}


	/** Is a feature to only use abilities once per battle */
	public boolean abilityHasBeenUsed(int abilityType) {
		// The default is true, so the result is "used" while an ability is pending, while one is
		// active, or when the type is not 0, 1 or 2.
		boolean resultUsed = true;		
		// the user has not tried to activate while the previous has not been received yet
		if (!abilityLogged && abilityIsCurrentlyActive() == -1 ){ // or another ability is still active
			if (abilityType == 0) resultUsed = ability1Used;
			else if (abilityType == 1) resultUsed = ability2Used;
			else if (abilityType == 2) resultUsed = ability3Used;
		}
		return resultUsed;
	}

	/** The ability that has been activated is active for some time. Returns the ability ID that is active or -1 for none active */
	public long abilityIsCurrentlyActive() {
		// This compares against the unsmoothed tickTime, not the smoothed value the fields use.
		return abilityActiveUntil > tickTime ? activeAbilityId : -1;
	}
	
	public boolean isBlindOpponentActive() {
		return fields != null && fields[0] != null && fields[0].currentlyActiveAbility() == Field.ABITITY_BLIND_OPPONENT;
	}

	public int getTickTime() { return tickTime; }

	public void setTickTimeBorder(long l) {
		// The long value is truncated to int, and -1 switches the border off.
		tickTimeBorder = (int)l;
	}

	public void manipulateStartTime(int i) {
		startTime -= i;		
	}

	public void pause() {
		isPaused = true;
		// The pause takes effect on the next update, which clamps tickTime to this value.
		tickTimePause = tickTime;
	}
	public void resume() {
		if(isPaused){
			isPaused = false;	
			// Rebasing startTime on the paused tick makes the clock resume from where it stopped
			// instead of jumping over the paused time.
			startTime = System.currentTimeMillis() - (int)(tickTimePause*16.666f);
		}
	}
}
