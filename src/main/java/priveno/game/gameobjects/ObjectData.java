/*
 * Holds the stats of every barrel and defense type in one static array that init fills from a
 * semicolon-separated config, barrels first and then defenses. getDefense therefore offsets its
 * index by barrelCount. Before init, each lookup returns a fresh default object. Health, damage
 * and player damage grow by a compounding percentage per level read from ServerConfig.
 */
package priveno.game.gameobjects;

import priveno.util.ServerConfig;

public class ObjectData {

    public static final int BARREL_BLUE = 0;
    public static final int BARREL_RED = 1;
    public static final int BARREL_YELLOW = 2;

    public static final int DEFENSE_CANNON = 0;
    public static final int DEFENSE_2 = 1;
    public static final int DEFENSE_AIR_CANNON = 2;
    public static final int DEFENSE_BLUE_CANNON_2 = 3;
    public static final int DEFENSE_DOUBLE_CANNON = 4;
    public static final int DEFENSE_BLUE_CANNON_3 = 5;
    public static final int DEFENSE_TESLA = 6;
    public static final int DEFENSE_DOUBLE_CANNON_2 = 7;

    /**
     * Barrel entries come first, then defenses; null until init runs.
     */
    private static ObjectData[] objects;
    private static int barrelCount;
    private static int defenseCount;
    private static int maxInfosPerObject;
    private static int maxLevel;

    private long costs;
    private int health;
    private int damage;
    private int speed; // per second, getSpeedTick() divides by 60 ticks
    private int isAirObject;
    private int ticksPerDamage;
    private int ticksUntilFirstDamage;
    private int canAttackGround;
    private int canAttackAir;
    private int attackRange; // grid distance * 1000
    private int damageForPlayer;
    private int projectileSpeed; // grid distance * 1000 per second
    /**
     * Index within its own kind, so a barrel and a defense can share an id.
     */
    private int id;

    public static ObjectData getDefaultObjectBarrel() {
        ObjectData object = new ObjectData();

        object.costs = 200;
        object.health = 75;
        object.speed = 1500;
        object.damage = 0;
        object.damageForPlayer = 25;

        return object;
    }

    public static ObjectData getDefaultObjectDefense() {
        ObjectData object = new ObjectData();

        object.costs = 1000;
        object.damage = 50;
        object.ticksUntilFirstDamage = 30;
        object.canAttackGround = 1;
        object.canAttackAir = 0;
        object.attackRange = 2500;
        object.projectileSpeed = 5000;

        return object;
    }

    public boolean isAirObject() {
        return isAirObject != 0;
    }

    boolean canAttackGround() {
        return canAttackGround != 0;
    }

    public boolean canAttackAir() {
        return canAttackAir != 0;
    }

    int getSpeedTick() {
        // Integer division, so speed 1500 gives 25 and speed 100 gives 1.
        return speed / 60;
    }

    public int getSpeed() {
        return speed;
    }

    public int getId() {
        return id;
    }

    public long getCosts() {
        return costs;
    }

    public int getTicksPerDamage() {
        return ticksPerDamage;
    }

    public int getTicksUntilFirstDamage() {
        return ticksUntilFirstDamage;
    }

    public int getAttackRange() {
        return attackRange;
    }

    public long getHealth(int level) {
        if (level < 1) level = 1;
        // Compound growth from level 1. Health 75 with a boost of 10 gives 75 * 1.1^2 = 90.75 at
        // level 3, truncated to 90. Levels below 1 count as 1.
        return (long) ((double) health * Math.pow(1 + ServerConfig.getHealthBoostPerLevel() / 100.0, level - 1));
    }

    public long getDamageForPlayer(int level) {
        if (level < 1) level = 1;
        return (long) ((double) damageForPlayer * Math.pow(1 + ServerConfig.getDamageBoostPerLevel() / 100.0, level - 1));
    }

    public long getDamage(int level) {
        if (level < 1) level = 1;
        return (long) ((double) damage * Math.pow(1 + ServerConfig.getDamageBoostPerLevel() / 100.0, level - 1));
    }

    public int getProjectileSpeed() {
        return projectileSpeed;
    }

    public static ObjectData getBarrel(int id) {
        if (objects == null) return getDefaultObjectBarrel();
        return objects[id];
    }

    public static ObjectData getDefense(int id) {
        if (objects == null) return getDefaultObjectDefense();
        return objects[barrelCount + id];
    }

    public static int getBarrelCount() {
        return barrelCount;
    }

    public static int getDefenseCount() {
        return defenseCount;
    }

    public static void init(String config) {

        // Header fields: barrel count, defense count, maxInfosPerObject and maxLevel. Each object
        // then lists costs, health, speed, isAirObject and damage.
        String[] data = config.split(";");
        int i = 0;
        barrelCount = Integer.parseInt(data[i++]);
        defenseCount = Integer.parseInt(data[i++]);
        maxInfosPerObject = Integer.parseInt(data[i++]);
        maxLevel = Integer.parseInt(data[i++]);

        objects = new ObjectData[barrelCount + defenseCount];
        for (int o = 0; o < barrelCount + defenseCount; o++) {
            objects[o] = new ObjectData();
            objects[o].id = (o < barrelCount) ? o : o - barrelCount;
            objects[o].costs = Long.parseLong(data[i++]);
            objects[o].health = Integer.parseInt(data[i++]);
            objects[o].speed = Integer.parseInt(data[i++]);
            objects[o].isAirObject = Integer.parseInt(data[i++]);
            objects[o].damage = Integer.parseInt(data[i++]);
            // Objects with damage above 0 read six attack fields; all others read one
            // player-damage field, so the field count differs per object.
            if (objects[o].damage > 0) {
                objects[o].ticksPerDamage = Integer.parseInt(data[i++]);
                objects[o].ticksUntilFirstDamage = Integer.parseInt(data[i++]);
                objects[o].canAttackGround = Integer.parseInt(data[i++]);
                objects[o].canAttackAir = Integer.parseInt(data[i++]);
                objects[o].attackRange = Integer.parseInt(data[i++]);
                objects[o].projectileSpeed = Integer.parseInt(data[i++]);
            } else {
                objects[o].damageForPlayer = Integer.parseInt(data[i++]);
            }
        }
    }
}
