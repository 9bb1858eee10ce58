package zame.game.projectiles;

import zame.game.App;
import zame.game.core.GameScene;

/**
 * A monster, standing at the centre of its cell. Within reach of its short shot it shoots the hero
 * now and then.
 */
public class Tile {
    private static final float REACH = 1.59F;
    private static final int POWER = 10;
    private static final int RELOAD_TICKS = 30;

    public final int type;
    public final float x;
    public final float y;
    public int health = 10;
    private int reload;

    public Tile(int type, int cellX, int cellY) {
        this.type = type;
        x = cellX + 0.5F;
        y = cellY + 0.5F;
    }

    /**
     * Lowers the health by damage. At 0 the monster dies and leaves its cell. range is the shot's,
     * which a monster does not use.
     */
    public void hit(int damage, int range) {
        health -= damage;

        if (health <= 0) {
            GameScene scene = App.state;
            scene.grid.tiles[(int) y][(int) x] = null;
            scene.actor.cells[(int) y][(int) x] &= ~64;
            scene.flow.kills++;
        }
    }

    public void tick() {
        if (reload > 0) {
            reload--;
            return;
        }

        GameScene scene = App.state;
        float dx = scene.actor.heroX - x;
        float dy = scene.actor.heroY - y;

        if (dx * dx + dy * dy <= REACH * REACH) {
            // y grows against the angle's sine, as in Mover.
            Mover.tryMove(scene.actor, x, y, (float) Math.atan2(-dy, dx), this, -1, POWER, 0);
            reload = RELOAD_TICKS;
        }
    }
}
