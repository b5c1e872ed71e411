/*
 * Simulates one barrel or one defense on a grid of whole cells, with progress inside a cell kept
 * in thousandths. A barrel walks an array of way points in move, one cell per way point, and also
 * ticks the projectiles aimed at it. A defense counts down in updateDefense and, when ready, calls
 * damageBarrel. That call takes the damage from the barrel's currentHealth at once and adds it to
 * tempHealth, so getCurrentHealth and isDead see no change while the shot flies. A projectile in
 * the barrel's list removes that amount from tempHealth when it lands. The two static factories
 * rebuild objects from comma-separated state.
 */
package priveno.game.gameobjects;

import java.util.ArrayList;

import priveno.util.gui.Point;

public class GameObject {

    private ObjectData data;
    private long currentHealth;
    private int level;
    private int posX, posY;
    /**
     * Index of the way point being walked toward; it starts at 1, so way[0] is never a target.
     */
    private int wayIndex = 1;
    /**
     * Ticks left before this defense may fire again; updateDefense counts it down.
     */
    private int timeUntilNextDamage;
    private float angle;
    /**
     * Last angle handed out by getAngle, held fixed while the blind-opponent effect is on.
     */
    private float temp_angle = 0;
    private ArrayList<Projectile> projectiles;
    private boolean shootLeft = true;
    /**
     * Progress toward the next way point in thousandths of a cell, signed by direction and reset
     * to 0 each time a whole cell is reached.
     */
    int deltaX, deltaY;
    public static final int shootAnimationMax = 30;
    public static final int barrelDamagedAnimationMax = 14;
    /**
     * Countdown decremented by update and read by canBeRemoved; set to 30 when a defense fires and
     * to 14 when a hit on a barrel is six ticks away.
     */
    public int animationFrame;
    /**
     * Damage already taken from currentHealth whose projectile has not landed yet; isDead and
     * getCurrentHealth add it back.
     */
    public long tempHealth;

    public GameObject(ObjectData data, int level, int posX, int posY) {
        this.data = data;
        currentHealth = data.getHealth(level);
        this.level = level;
        this.posX = posX;
        this.posY = posY;
        timeUntilNextDamage = data.getTicksUntilFirstDamage();
        projectiles = new ArrayList<Projectile>();
    }

    public ObjectData getData() {
        return data;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public int getLevel() {
        return level;
    }

    public float getAngle(boolean isBlindOpponentActive) {
        // While the effect is inactive, the live angle is copied into temp_angle, so turning the
        // effect on freezes the last angle seen.
        if (!isBlindOpponentActive) {
            return temp_angle = angle;
        }
        return temp_angle;
    }

    public boolean move(Point[] way, float speedMultiplier) {
        // Thousandths of a cell per tick; for example, speed 1500 gives getSpeedTick 25, and a
        // multiplier of 1.2 makes it 30.
        int speed = (int) (data.getSpeedTick() * speedMultiplier);

        for (int i = 0; i < projectiles.size(); i++) {
            if (projectiles.get(i).tick()) {
                tempHealth -= projectiles.get(i).damage;
                // The decrement after removal keeps the next projectile from being skipped.
                projectiles.remove(i);
                i--;
            } else if (projectiles.get(i).ticks == 6) {
                animationFrame = barrelDamagedAnimationMax;
            }
        }

        Point nextPoint;
        // Speed is spent on one axis at a time, x before y. With speed 30 and deltaX at 990,
        // deltaX becomes 1020, posX steps, and the 20 left over carries into the next way point.
        while (speed > 0) {
            // end of way reached
            if (wayIndex >= way.length) {
                // Walking past the last way point zeroes currentHealth and returns true.
                currentHealth = 0;
                return true;
            }
            nextPoint = way[wayIndex];

            if (nextPoint.x > posX) {
                deltaX += speed;
                speed = 0;

                if (deltaX >= 1000) {
                    posX++;
                    wayIndex++;
                    speed = deltaX % 1000;
                    deltaX = 0;
                }
            } else if (nextPoint.x < posX) {
                deltaX -= speed;
                speed = 0;

                if (deltaX <= -1000) {
                    posX--;
                    wayIndex++;
                    // deltaX is negative here, so it is negated to get a positive leftover.
                    speed = -deltaX % 1000;
                    deltaX = 0;
                }
            } else if (nextPoint.y > posY) {
                deltaY += speed;
                speed = 0;

                if (deltaY >= 1000) {
                    posY++;
                    wayIndex++;
                    speed = deltaY % 1000;
                    deltaY = 0;
                }
            } else if (nextPoint.y < posY) {
                deltaY -= speed;
                speed = 0;

                if (deltaY <= -1000) {
                    posY--;
                    wayIndex++;
                    speed = -deltaY % 1000;
                    deltaY = 0;
                }
            }
        }

        return false;
    }

    public void update() {
        if (animationFrame > 0) {
            animationFrame--;
        }
    }

    // returns true, if ready to damage
    public boolean updateDefense() {
        // The first shot comes after ticksUntilFirstDamage calls, then one every ticksPerDamage.
        // With 30 and 20, true is returned on calls 30, 50, 70 and so on.
        timeUntilNextDamage--;
        if (timeUntilNextDamage <= 0) {
            timeUntilNextDamage = data.getTicksPerDamage();
            return true;
        }
        return false;
    }

    public Projectile damageBarrel(GameObject barrel, Point[] way, float speedMultiplier, float damageMultiplier) {

        // Uses the barrel's position inside its cell, so the distance is in thousandths. Defense
        // (3,3) and barrel (5,3) with deltaX 500 give 2500, inside the default range of 2500.
        float dX = Math.abs(((float) barrel.getX() + ((float) barrel.deltaX / 1000.0f)) - getX());
        float dY = Math.abs(((float) barrel.getY() + ((float) barrel.deltaY / 1000.0f)) - getY());
        int distance = (int) (Math.sqrt(dX * dX + dY * dY) * 1000);

        // is in range to shoot at barrel
        if (distance <= data.getAttackRange() && barrel.currentHealth > 0 && ((barrel.getData().isAirObject() && getData().canAttackAir()) || (!barrel.getData().isAirObject() && getData().canAttackGround()))) {

            int defenseDamage = (int) (data.getDamage(level) * damageMultiplier);
            barrel.currentHealth -= defenseDamage;
            barrel.tempHealth += defenseDamage;
            GameObject barrelCopy = barrel.copy();
            // Flight time in ticks at 60 ticks per second: 2500 * 60 / 5000 = 30.
            int ticks = distance * 60 / data.getProjectileSpeed();

            // A copy moved five ticks ahead gives the aim point, so the shot leads a moving barrel
            // without changing the real one.
            for (int i = 0; i < 5; i++) {
                barrelCopy.move(way, speedMultiplier);
            }
            animationFrame = shootAnimationMax;
            // The turret angle aims at the barrel's current position, not at the predicted one.
            angle = calculateAngle(getX() * 1000, getY() * 1000, barrel.getX() * 1000 + barrel.deltaX, barrel.getY() * 1000 + barrel.deltaY);

            float currentPosX = getX() * 1000;
            float currentPosY = getY() * 1000;
            int projectileId = Projectile.PROJECTILE_STANDARD;

            // The muzzle is moved from the cell centre along the turret angle, in thousandths of a
            // cell; 370 is 0.37 of a cell.
            if (data.getId() == ObjectData.DEFENSE_2) {
                currentPosX += (float) (Math.cos(angle * Math.PI / 180 - Math.PI / 3) * 370);
                currentPosY += (float) (Math.sin(angle * Math.PI / 180 - Math.PI / 3) * 370);
            } else if (data.getId() == ObjectData.DEFENSE_DOUBLE_CANNON) {
                // The offsets +225° and -45° are 180° apart, so the double cannons alternate
                // between opposite sides of the centre.
                if (shootLeft) {
                    currentPosX += (float) (Math.cos(angle * Math.PI / 180 + Math.PI / 180 * 225) * 300);
                    currentPosY += (float) (Math.sin(angle * Math.PI / 180 + Math.PI / 180 * 225) * 300);
                } else {
                    currentPosX += (float) (Math.cos(angle * Math.PI / 180 - Math.PI / 4) * 300);
                    currentPosY += (float) (Math.sin(angle * Math.PI / 180 - Math.PI / 4) * 300);
                }
                shootLeft = !shootLeft;
            } else if (data.getId() == ObjectData.DEFENSE_DOUBLE_CANNON_2) {
                if (shootLeft) {
                    currentPosX += (float) (Math.cos(angle * Math.PI / 180 + Math.PI / 180 * 225) * 400);
                    currentPosY += (float) (Math.sin(angle * Math.PI / 180 + Math.PI / 180 * 225) * 400);
                } else {
                    currentPosX += (float) (Math.cos(angle * Math.PI / 180 - Math.PI / 4) * 400);
                    currentPosY += (float) (Math.sin(angle * Math.PI / 180 - Math.PI / 4) * 400);
                }
                shootLeft = !shootLeft;
            } else if (data.getId() == ObjectData.DEFENSE_TESLA) {
                projectileId = Projectile.PROJECTILE_TESLA;
            } else if (data.getId() == ObjectData.DEFENSE_BLUE_CANNON_3) {
                projectileId = Projectile.PROJECTILE_LASER;
            }
            return new Projectile(defenseDamage, currentPosX, currentPosY, (barrelCopy.getX() * 1000) + barrelCopy.deltaX, (barrelCopy.getY() * 1000) + barrelCopy.deltaY, ticks, projectileId);
        }
        return null;
    }

    private float calculateAngle(int x1, int y1, int x2, int y2) {
        // Returns degrees between the upward vector (0,-1) and the target vector, negated when the
        // target lies to the left. A target straight to the right gives 90 and one straight to the
        // left gives -90.
        int vecAx = 0, vecAy = -1;
        int vecBx = x2 - x1;
        int vecBy = y2 - y1;
        float cosA = ((float) (vecAx * vecBx + vecAy * vecBy)) / ((float) (Math.sqrt(vecAx * vecAx + vecAy * vecAy) * Math.sqrt(vecBx * vecBx + vecBy * vecBy)));

        float angle = (float) Math.acos(cosA) * 90 / ((float) Math.PI / 2);
        if (x1 > x2) {
            angle *= -1;
        }
        return angle;
    }

    public boolean isDead() {
        return currentHealth + tempHealth <= 0;
    }

    public boolean canBeRemoved() {
        // A dead object stays on the board until its animation countdown reaches 0.
        return animationFrame <= 0;
    }

    public long getCurrentHealth() {
        return currentHealth + tempHealth;
    }

    public GameObject copy() {
        // Copies the position, movement, health and timing state and copies each projectile, so
        // moving the copy leaves this object and its projectiles unchanged.
        GameObject object = new GameObject(data, level, posX, posY);
        object.deltaX = deltaX;
        object.deltaY = deltaY;
        object.wayIndex = wayIndex;
        object.timeUntilNextDamage = timeUntilNextDamage;
        object.currentHealth = currentHealth;
        object.tempHealth = tempHealth;
        object.angle = angle;
        object.animationFrame = animationFrame;
        for (int i = 0; i < projectiles.size(); i++) {
            object.addProjectile(projectiles.get(i).copy());
        }
        return object;
    }

    public void addProjectile(Projectile p) {
        projectiles.add(p);
    }

    public ArrayList<Projectile> getProjectiles() {
        return projectiles;
    }

    // dataString: infoNum,posX,deltaX,posY,deltaY,level,wayIndex,currentHealth
    public static GameObject createBarrel(String dataString) {
        String[] data = dataString.split(",");

        int i = 0;
        int infoNum = Integer.parseInt(data[i++]);
        int posX = Integer.parseInt(data[i++]);
        int deltaX = Integer.parseInt(data[i++]);
        int posY = Integer.parseInt(data[i++]);
        int deltaY = Integer.parseInt(data[i++]);
        int level = Integer.parseInt(data[i++]);
        int wayIndex = Integer.parseInt(data[i++]);
        int currentHealth = Integer.parseInt(data[i++]);

        GameObject barrel = new GameObject(ObjectData.getBarrel(infoNum), level, posX, posY);
        // Parsed health replaces the level-based value; tempHealth starts at 0 and the projectile
        // list starts empty.
        barrel.currentHealth = currentHealth;
        barrel.deltaX = deltaX;
        barrel.deltaY = deltaY;
        barrel.wayIndex = wayIndex;

        return barrel;
    }

    // dataString: infoNum,posX,posY,level,nextDamage
    public static GameObject createDefense(String dataString) {
        String[] data = dataString.split(",");

        int i = 0;
        int infoNum = Integer.parseInt(data[i++]);
        int posX = Integer.parseInt(data[i++]);
        int posY = Integer.parseInt(data[i++]);
        int level = Integer.parseInt(data[i++]);
        int nextDamage = Integer.parseInt(data[i++]);

        GameObject defense = new GameObject(ObjectData.getDefense(infoNum), level, posX, posY);
        // Replaces the first-shot delay taken from the data.
        defense.timeUntilNextDamage = nextDamage;

        return defense;
    }
}
