/*
 * A shot moving in a straight line toward a fixed target point, with the step per tick worked out
 * once in the constructor. Laser and tesla shots do not move and only count down. tick reports
 * true when the countdown reaches 0.
 */
package priveno.game.gameobjects;

public class Projectile {

    public static final int PROJECTILE_STANDARD = 0;
    public static final int PROJECTILE_LASER = 1;
    public static final int PROJECTILE_TESLA = 2;

    long damage;
    float currentPosX, currentPosY;
    int targetPosX, targetPosY;
    int ticks;
    private int projectileId;
    private final float dX;
    private final float dY;

    public Projectile(long damage, float startX, float startY, int targetX, int targetY, int ticks, int projectileId) {
        this.damage = damage;
        this.currentPosX = startX;
        this.currentPosY = startY;
        this.targetPosX = targetX;
        this.targetPosY = targetY;
        this.ticks = ticks;
        this.projectileId = projectileId;

        // From 3000 to 5500 over 30 ticks, the step is about 83.3 per tick.
        dX = (targetX - startX) / ticks;
        dY = (targetY - startY) / ticks;
    }

    public Projectile copy() {
        // Rebuilt from the current position and the remaining ticks, so the step recomputes to the
        // same per-tick value.
        return new Projectile(damage, currentPosX, currentPosY, targetPosX, targetPosY, ticks, projectileId);
    }

    //returns true, if hit target
    public boolean tick() {
        if (projectileId != PROJECTILE_LASER && projectileId != PROJECTILE_TESLA) {
            currentPosX += dX;
            currentPosY += dY;
        }
        ticks--;
        return ticks <= 0;
    }

    public int getProjectileId() {
        return projectileId;
    }
}
