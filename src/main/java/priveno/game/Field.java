/*
 * Simulates one player's field tick by tick: barrels walk the path and cost health when they
 * finish it, defenses fire projectiles at them, and scrap pays out at fixed tick intervals. Each
 * event carries a tick. If that tick is already past, the field reloads its last snapshot,
 * re-simulates up to the event, applies it, takes a new snapshot and runs forward again to the
 * tick it had reached. All mutation and drawing share one static lock, so every Field instance
 * serializes on the same monitor. Rendering reads the same lists under that lock.
 */
package priveno.game;

import java.util.ArrayList;

import priveno.Game;
import priveno.datatypes.SafeValue;
import priveno.game.gameobjects.BarrelDrawer;
import priveno.game.gameobjects.DefenseDrawer;
import priveno.game.gameobjects.GameObject;
import priveno.game.gameobjects.ObjectData;
import priveno.game.gameobjects.Projectile;
import priveno.game.gameobjects.ProjectileDrawer;
import priveno.util.ServerConfig;
import priveno.util.gui.Point;

public class Field
{
	/**
	 * Ability ids. Event ids are compared against these, and they serve as keys for ServerConfig
	 * strength and duration lookups.
	 */
	public static final int ABITITY_REMOVE_HEALTH_OPPONENT = 0;
	public static final int ABITITY_DOUBLE_BARRELS = 8;
	public static final int ABITITY_REMOVE_DEFENSE = 7;
	public static final int ABITITY_FREEZE_DEFENSE_OPPONENT = 5;
	public static final int ABITITY_BLIND_OPPONENT = 6;
	public static final int ABITITY_STRONGER_DEFENSE = 3;
	public static final int ABITITY_ADD_HEALTH = 4;
	public static final int ABITITY_SCRAP_PRODUCTION = 2;
	public static final int ABITITY_FASTER_BARRELS = 1;
		
	/**
	 * Static, so simulation and drawing of every field in the process take turns, not just calls
	 * on this instance.
	 */
	private static final Object lock = new Object();

	/**
	 * Tick of the last scrap payout, advanced in whole production intervals.
	 */
	private long lastScrapProduction = 0l;
	/**
	 * Tick at which the current snapshot was taken; a late event replays from here.
	 */
	private int backUpTickTime = 0;
	private long lastScrapProduction_backup = 0l;

	private long health;
	private long health_backup;
	
	private ArrayList<GameObject> barrels;
	private ArrayList<GameObject> defenses;
	private ArrayList<GameObject> barrels_backup;
	private ArrayList<GameObject> defenses_backup;
	/**
	 * Preview defenses that are not yet confirmed; they block placement and are drawn faded until
	 * the real spawn arrives.
	 */
	private ArrayList<GameObject> defenses_temp;
	
	private SafeValue scrap;
	private SafeValue scrapPerSec;

	private SafeValue scrap_backup;
	private SafeValue scrapPerSec_backup;
	
	/**
	 * Path cells from FieldTypes; way[0] is where every barrel spawns, and the cells are forbidden
	 * for defenses.
	 */
	private Point[] way;
	
	/**
	 * One slot shared by blind, double-barrels and faster-barrels, so a newer one replaces an
	 * older one.
	 */
	private int activeAbilityId;
	private long abilityActiveUntil;
	private long freezeActiveUntil;
	private long strongerDefenseActiveUntil;
	
	/**
	 * Starts with an empty field, start scrap and a snapshot equal to the live state, so a late
	 * event before any other event rewinds to this state.
	 */
	Field(long health, String fieldType)
	{
		initFieldType(fieldType);
		
		this.health = health;
		this.health_backup = health;
		
		barrels = new ArrayList<GameObject>();
		defenses = new ArrayList<GameObject>();

		barrels_backup = new ArrayList<GameObject>();
		defenses_backup = new ArrayList<GameObject>();

		defenses_temp = new ArrayList<GameObject>();
		
		scrap = new SafeValue(ServerConfig.getScrapStartValue());
		scrapPerSec = new SafeValue(ServerConfig.getScrapPerProduction());

		scrap_backup = new SafeValue(ServerConfig.getScrapStartValue());
		scrapPerSec_backup = new SafeValue(ServerConfig.getScrapPerProduction());
	}

	/**
	 * Last tick the simulation has reached; the ability checks compare their deadlines against it.
	 */
	private int currentTickTime = 0;
	
	private void initFieldType(String fieldType)
	{
		way = null;
		way = FieldTypes.generateWay(fieldType);
	}
	
	/**
	 * Each loop pass is one tick: barrels, then removal of finished barrels, then defenses, in
	 * that order. Removal happens before defenses act, so a defense never targets a barrel that
	 * was dropped this tick. Calls from the replay paths re-enter this lock, which Java monitors
	 * allow.
	 */
	public void update(int tickTime)
	{
		synchronized (lock)
		{
			while(currentTickTime < tickTime)
			{			
				for(int i = 0; i < barrels.size(); i++)
				{
					if(barrels.get(i) != null)
					{
						barrels.get(i).update();
						
						float speedMultiplier = 1.0f;
						// Strength is in tenths, so a strength of 15 makes barrels move 1.5 times
						// as fast.
						if(currentlyActiveAbility() == ABITITY_FASTER_BARRELS)
							speedMultiplier = ServerConfig.getAbilityStrength(ABITITY_FASTER_BARRELS) / 10f;
						
						// A true from move means the barrel reached the end of the path; its
						// damage for its level comes off health, clamped at 0, and its tempHealth
						// is zeroed.
						if(barrels.get(i).isDead() == false && barrels.get(i).move(way, speedMultiplier))
						{
							health -= barrels.get(i).getData().getDamageForPlayer(barrels.get(i).getLevel());
							if(health < 0)
								health = 0;
							
							barrels.get(i).tempHealth = 0;
						}
					}
				}
				for(int i = 0; i < barrels.size(); i++)
				{
					if(barrels.get(i) != null)
					{
						// Only barrels that are dead and also report canBeRemoved leave the list;
						// i-- keeps the next element from being skipped after the shift.
						if(barrels.get(i).isDead() && barrels.get(i).canBeRemoved())
						{
							barrels.remove(i);
							i--;
						}
					}
				}
				
				float speedMultiplier = 1.0f;
				if(currentlyActiveAbility() == ABITITY_FASTER_BARRELS)
					speedMultiplier = ServerConfig.getAbilityStrength(ABITITY_FASTER_BARRELS) / 10f;
				
				float damageMultiplier = 1.0f;
				if(strongerDefenseIsActive())
					damageMultiplier = ServerConfig.getAbilityStrength(ABITITY_STRONGER_DEFENSE) / 10f;
				
				for(int i = 0; i < defenses.size(); i++)
				{
					if(defenses.get(i) != null)
					{	
						defenses.get(i).update();
						// A frozen defense still runs update, but it fires nothing.
						if(defenses.get(i).updateDefense() && freezeIsActive() == false)
						{
							// Each defense fires at most one projectile per tick, at the first
							// barrel in list order that damageBarrel accepts.
							for(int j = 0; j < barrels.size(); j++)
							{
								Projectile p = defenses.get(i).damageBarrel(barrels.get(j), way, speedMultiplier, damageMultiplier);
								if(p != null)
								{
									barrels.get(j).addProjectile(p);
									break;
								}
							}
						}
					}
				}
				currentTickTime++;
			}
			// If tickTime is below currentTickTime, no ticks run and the counter is simply moved
			// back to tickTime.
			currentTickTime = tickTime;

			// This runs inside the lock, so a replay cannot pay out at the same time. Each full
			// production interval adds one scrapPerSec. For example, with 60 ticks per production,
			// lastScrapProduction at 0 and tickTime at 150, two payouts happen and
			// lastScrapProduction ends at 120.
			while(lastScrapProduction + ServerConfig.getTicksPerProduction() <= tickTime)
			{
				scrap.add(scrapPerSec.value());
				lastScrapProduction += ServerConfig.getTicksPerProduction();
			}
		}
	}
	
	/**
	 * addSPS raises production by the barrel cost times the boost per mille; for example, a cost
	 * of 200 and a boost of 50 add 10.
	 */
	public void spawnBarrel(int spawnTime, int id, int level, boolean addSPS)
	{
		synchronized (lock)
		{
			if(spawnTime < this.currentTickTime)
			{
				// Late event: rewind to the snapshot, re-simulate to spawnTime, apply the event,
				// take a snapshot there, then replay to the tick reached before (cTT).
				this.restoreGameBackup();
				int cTT = currentTickTime;
				currentTickTime = backUpTickTime;
				
				update(spawnTime);
				if(addSPS)
					scrapPerSec.add(ObjectData.getBarrel(id).getCosts() * ServerConfig.getProductionBoostOfBarrelCost() / 1000l);
				
				barrels.add(new GameObject(ObjectData.getBarrel(id), level, way[0].x, way[0].y));		        
				this.doGameBackup(spawnTime);
				update(cTT);
			}
			else
			{
				if(addSPS)
					scrapPerSec.add(ObjectData.getBarrel(id).getCosts() * ServerConfig.getProductionBoostOfBarrelCost() / 1000l);
				
				barrels.add(new GameObject(ObjectData.getBarrel(id), level, way[0].x, way[0].y));		        
				this.doGameBackup(spawnTime);
			}
		}
        
	}
	
	/**
	 * Uses the same rewind-and-replay scheme as spawnBarrel; the confirmed placement also removes
	 * the matching preview at the same cell.
	 */
	public void spawnDefense(int spawnTime, int x, int y, int id, int level)
	{
		synchronized (lock)
		{
			if(spawnTime < this.currentTickTime)
			{
				this.restoreGameBackup();
				
				int cTT = currentTickTime;
				currentTickTime = backUpTickTime;
				
				update(spawnTime);
				defenses.add(new GameObject(ObjectData.getDefense(id), level, x, y));
		        this.removeTempDefense(x, y);
		        this.doGameBackup(spawnTime);
		        
				update(cTT);
			}
			else
			{
				defenses.add(new GameObject(ObjectData.getDefense(id), level, x, y));
		        this.removeTempDefense(x, y);
		        this.doGameBackup(spawnTime);
			}
			
		}
	}
	
	/**
	 * Applies an ability this player used, at its tick, using the same rewind-and-replay scheme.
	 */
	public void abilityUsed(int spawnTime, int id, long maxHealth)
	{
		synchronized (lock)
		{
			if(spawnTime < this.currentTickTime)
			{
				this.restoreGameBackup();
				
				int cTT = currentTickTime;
				currentTickTime = backUpTickTime;
				
				update(spawnTime);
				this.applyAbility(spawnTime, id, maxHealth);
		        this.doGameBackup(spawnTime);
				update(cTT);
			}
			else
			{
				this.applyAbility(spawnTime, id, maxHealth);
		        this.doGameBackup(spawnTime);		        
			}
		}		
	}

	/**
	 * Applies an ability the opponent used, at its tick, using the same rewind-and-replay scheme.
	 */
	public void opponentHasAbilityUsed(int spawnTime, int id, int maxHealth)
	{
		synchronized (lock)
		{
			if(spawnTime < this.currentTickTime)
			{
				this.restoreGameBackup();
				
				int cTT = currentTickTime;
				currentTickTime = backUpTickTime;
				
				update(spawnTime);
				this.applyOpponentAbility(spawnTime, id, maxHealth);
		        this.doGameBackup(spawnTime);
		        
				update(cTT);
			}
			else
			{
				this.applyOpponentAbility(spawnTime, id, maxHealth);
		        this.doGameBackup(spawnTime);		        
			}
		}	
	}
	
	public long currentlyActiveAbility()
	{
		// Returns -1 once the deadline has passed, and no ability id equals that value.
		return abilityActiveUntil > currentTickTime ? activeAbilityId : -1L;
	}
	
	public boolean freezeIsActive()
	{
		return freezeActiveUntil > currentTickTime ? true : false;
	}
	
	public boolean strongerDefenseIsActive()
	{
		return strongerDefenseActiveUntil > currentTickTime ? true : false;
	}
	
	public int getActiveAbilityId() {
		return activeAbilityId;
	}

	public long getAbilityActiveUntil() {
		return abilityActiveUntil;
	}
	
	// Abilities that act on this player's own field
	private void applyAbility(int spawnTime, int id, long maxHealth)
	{
		synchronized (lock)
		{
			if(id == ABITITY_REMOVE_HEALTH_OPPONENT)
			{}
			else if(id == ABITITY_FREEZE_DEFENSE_OPPONENT)
			{}
			else if(id == ABITITY_BLIND_OPPONENT)
			{}
			else if(id == ABITITY_DOUBLE_BARRELS)
			{}
			else if(id == ABITITY_STRONGER_DEFENSE)
			{
				strongerDefenseActiveUntil = spawnTime+ServerConfig.getAbilityDuration(id)*60l;
			}
			else if(id == ABITITY_ADD_HEALTH)
			{
				// Heals a percentage of maxHealth; for example, a strength of 20 and maxHealth
				// 1000 add 200.
				health += ServerConfig.getAbilityStrength(id)*maxHealth/100l;
			}
			else if(id == ABITITY_SCRAP_PRODUCTION)
			{}
			else if(id == ABITITY_FASTER_BARRELS)
			{}
			else if(id == ABITITY_REMOVE_DEFENSE)
			{
				// Removes up to strength defenses, lowest data id first and in list order within
				// an id. For example, strength 2 with ids [3,0,1,0] removes both id-0 defenses.
				long counter = ServerConfig.getAbilityStrength(id);
				for(int d = 0; d < ObjectData.getDefenseCount() && counter > 0; d++)
				{
					for(int i = 0; i < defenses.size() && counter > 0; i++)
					{
						if(defenses.get(i).getData().getId() == d && counter > 0)
						{
							counter--;
							defenses.remove(i);
							i--;
						}
					}
				}
			}
		}
	}
	
	// Abilities the opponent used that affect this field
	private void applyOpponentAbility(int spawnTime, int id, int maxHealth)
	{
		synchronized (lock)
		{
			if(id == ABITITY_REMOVE_HEALTH_OPPONENT)
			{
				// Casting to long before the multiply keeps maxHealth times strength from
				// overflowing int.
				health -= ((long)maxHealth)*ServerConfig.getAbilityStrength(id)/100l;
			}
			else if(id == ABITITY_REMOVE_DEFENSE)
			{}
			else if(id == ABITITY_FREEZE_DEFENSE_OPPONENT)
			{
				freezeActiveUntil = spawnTime+ServerConfig.getAbilityDuration(id)*60l;
			}
			else if(id == ABITITY_BLIND_OPPONENT)
			{
				activeAbilityId = id;
				abilityActiveUntil = spawnTime+ServerConfig.getAbilityDuration(id)*60l;
			}
			else if(id == ABITITY_DOUBLE_BARRELS)
			{
				activeAbilityId = id;
				abilityActiveUntil = spawnTime+ServerConfig.getAbilityDuration(id)*60l;
			}
			else if(id == ABITITY_STRONGER_DEFENSE)
			{}
			else if(id == ABITITY_ADD_HEALTH)
			{}
			else if(id == ABITITY_SCRAP_PRODUCTION)
			{
				// Adds strength payouts at once; for example, scrapPerSec 10 and strength 3 add
				// 30.
				scrap.add(scrapPerSec.value() * ServerConfig.getAbilityStrength(id));
			}
			else if(id == ABITITY_FASTER_BARRELS)
			{
				activeAbilityId = id;
				abilityActiveUntil = spawnTime+ServerConfig.getAbilityDuration(id)*60l;
			}
		}
	}
	
	/**
	 * Raises production by the defense cost times the boost per mille, at the event's tick, using
	 * the same rewind-and-replay scheme.
	 */
	public void updateSPS(int spawnTime, int id)
	{
		synchronized (lock)
		{
			if(spawnTime < this.currentTickTime)
			{
				this.restoreGameBackup();
				int cTT = currentTickTime;
				currentTickTime = backUpTickTime;
				
				update(spawnTime);
				scrapPerSec.add(ObjectData.getDefense(id).getCosts() * ServerConfig.getProductionBoostOfDefenseCost() / 1000l);
		        this.doGameBackup(spawnTime);
		        
		        update(cTT);
			}
			else
			{
				scrapPerSec.add(ObjectData.getDefense(id).getCosts() * ServerConfig.getProductionBoostOfDefenseCost() / 1000l);
		        this.doGameBackup(spawnTime);
			}
		}        
	}
	
	/**
	 * Loads a serialized state and snapshots it at tickTime, so later late events rewind no
	 * further back than this.
	 */
	public void restoreMatch(int tickTime,String s_barrels, String s_defenses,
		long s_scrap, long s_scrapPerSecond, int s_lastScrapProduction, int activeAbilityId, long abilityActiveUntil)
	{
		synchronized (lock)
		{
			this.activeAbilityId = activeAbilityId;
			this.abilityActiveUntil = abilityActiveUntil;
		
			scrap.set(s_scrap);
			scrapPerSec.set(s_scrapPerSecond);
			lastScrapProduction = s_lastScrapProduction;
		
			barrels.clear();
			defenses.clear();
		
			String[] b = s_barrels.split("#");
			String[] d = s_defenses.split("#");
		
			for(String s : b)
			{
				// Tokens of three characters or fewer, such as the empty piece after a trailing
				// '#', are skipped.
				if(s.length() > 3)
					barrels.add(GameObject.createBarrel(s));
			}
			for(String s : d)
			{
				if(s.length() > 3)
					defenses.add(GameObject.createDefense(s));
			}
		
			currentTickTime = tickTime;
			doGameBackup(tickTime);
		}
	}
	
	/**
	 * Not synchronized, unlike the spawn paths.
	 */
	public void addTempDefense(int x, int y, int id, int level)
	{
		defenses_temp.add(new GameObject(ObjectData.getDefense(id), level, x, y));
	}
	
	private void removeTempDefense(int x, int y)
	{
		// Removes only the first preview at that cell.
		for(int i = 0; i < defenses_temp.size(); i++)
		{
			if(defenses_temp.get(i).getX() == x && defenses_temp.get(i).getY() == y)
			{
				defenses_temp.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Copies each object through copy() into fresh lists, so later simulation of the live lists
	 * does not change the snapshot.
	 */
	private void doGameBackup(int tickTime)
	{
		health_backup = health;
		
		barrels_backup = new ArrayList<GameObject>();
		defenses_backup = new ArrayList<GameObject>();
		
		for(GameObject o : barrels)
			barrels_backup.add(o.copy());
		for(GameObject o : defenses)
			defenses_backup.add(o.copy());
		
		lastScrapProduction_backup = lastScrapProduction;
		
		scrap_backup.set(scrap.value());
		scrapPerSec_backup.set(scrapPerSec.value());
		
		backUpTickTime = tickTime;
	}
	
	/**
	 * Ability deadlines, currentTickTime and previews are not restored; the callers reset the tick
	 * themselves. The live lists become the snapshot lists. Every caller takes a new snapshot
	 * right after, which replaces those lists before the next restore.
	 */
	private void restoreGameBackup()
	{
		health = health_backup;
		
		barrels = barrels_backup;
		defenses = defenses_backup;
		
		lastScrapProduction = lastScrapProduction_backup;
		
		scrap.set(scrap_backup.value());
		scrapPerSec.set(scrapPerSec_backup.value());
	}
	
	public void draw(Game g, int x, int y, int w, int h, boolean blindModeActive)
	{
		synchronized (lock)
		{
			// First projectile pass, drawn beneath the defenses.
			if(g.screens.gameScreen.getMatch().isBlindOpponentActive() == false)
			{
				for(int i = 0; i < barrels.size(); i++)
				{
					for(int j = 0; j < barrels.get(i).getProjectiles().size(); j++)
					{
						ProjectileDrawer.drawProjectile(g, x, y, w, h, barrels.get(i).getProjectiles().get(j));
					}
				}
			}

			// The black shader covers everything drawn until the matching reset at the end.
			if(blindModeActive)
				g.renderer2D.setBlackShader();
			
			for(int i = 0; i < defenses.size(); i++)
			{
				DefenseDrawer.drawDefense(g, x, y, w, h, defenses.get(i), g.screens.gameScreen.getMatch().isBlindOpponentActive());
			}
			
			// Freeze and stronger defense redraw the defenses as translucent overlays on top of
			// the normal pass.
			if(freezeIsActive())
			{
				g.renderer2D.setAlpha(0.5f);
				g.renderer2D.setFreezeShader();
				for(int i = 0; i < defenses.size(); i++)
				{
					DefenseDrawer.drawDefense(g, x, y, w, h, defenses.get(i), g.screens.gameScreen.getMatch().isBlindOpponentActive());
				}
				
				g.renderer2D.resetShader();
				g.renderer2D.setAlpha(1.0f);
			}
			
			if(strongerDefenseIsActive())
			{
				// (sin + 1) / 2 lies in 0..1, so alpha pulses between 0.1 and 0.2 with a period of
				// about 1.9 seconds.
				float alpha = (0.1f+0.1f*(float)((Math.sin((System.currentTimeMillis()/300.0)) + 1)/2.0f));
				g.renderer2D.setAlpha(alpha);
				g.renderer2D.setRedShader();
				for(int i = 0; i < defenses.size(); i++)
				{
					DefenseDrawer.drawDefense(g, x, y, w, h, defenses.get(i), g.screens.gameScreen.getMatch().isBlindOpponentActive());
				}
				
				g.renderer2D.resetShader();
				g.renderer2D.setAlpha(1.0f);
			}

			g.renderer2D.setAlpha(0.5f);
			for(int i = 0; i < defenses_temp.size(); i++)
			{
				DefenseDrawer.drawDefense(g, x, y, w, h, defenses_temp.get(i), g.screens.gameScreen.getMatch().isBlindOpponentActive());
			}
			g.renderer2D.setAlpha(1.0f);
			
			if(g.screens.gameScreen.getMatch().isBlindOpponentActive() == false)
			{
				for(int i = 0; i < barrels.size(); i++)
				{
					for(int j = 0; j < barrels.get(i).getProjectiles().size(); j++)
					{
						ProjectileDrawer.drawProjectile2(g, x, y, w, h, barrels.get(i).getProjectiles().get(j));
					}
				}
			}

			if(g.screens.gameScreen.getMatch().isBlindOpponentActive() == false)
			{
				// Barrels go back to front, in three full passes, so every shadow lies under every
				// body and every health bar lies on top.
				for(int i = barrels.size() - 1; i >= 0; i--)
				{
					BarrelDrawer.drawBarrelShadow(g, x, y, w, h, barrels.get(i));
				}
				for(int i = barrels.size() - 1; i >= 0; i--)
				{
					BarrelDrawer.drawBarrel(g, x, y, w, h, barrels.get(i));
				}
				for(int i = barrels.size() - 1; i >= 0; i--)
				{
					BarrelDrawer.drawHealthBar(g, x, y, w, h, barrels.get(i));
				}
			}
			
			if(blindModeActive)
				g.renderer2D.resetShader();
		}
	}
	
	public long getScrap()
	{
		return scrap.value();
	}
	
	public float getScrapInterpolated()
	{
		// With scrap 100, scrapPerSec 10 and 60 ticks per production, 30 ticks after a payout
		// progress is 0.5 and the result is 95. It climbs toward the stored value as the next
		// payout nears.
		float progress = (float)(currentTickTime - lastScrapProduction)/(float)ServerConfig.getTicksPerProduction();
		return (float)scrap.value() + (progress-1.0f)*(float)scrapPerSec.value();
	}
	
	public long getScrapPerSecond()
	{
		return scrapPerSec.value();
	}
	
	public long getHealth()
	{
		return health;
	}
	
	public void setHealth(int health)
	{
		this.health = health;
	}
	
	/**
	 * Rejects path cells, confirmed defenses and previews. It reads the lists without the lock,
	 * and any exception counts as invalid.
	 */
	public boolean isValidDefensePosition(int fX, int fY)
	{
		boolean result = false;
		try
		{
			for(Point point : way)
			{
				if(point.x == fX && point.y == fY)
					return false;
			}
			for(int i = 0; i < defenses.size(); i++)
			{
				if(defenses.get(i).getX() == fX && defenses.get(i).getY() == fY)
					return false;
			}
			for(int i = 0; i < defenses_temp.size(); i++)
			{
				if(defenses_temp.get(i).getX() == fX && defenses_temp.get(i).getY() == fY)
					return false;
			}
			
			return true;
		}
		catch (Exception e) {}
		return result;
	}
}
