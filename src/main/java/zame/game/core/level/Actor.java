package zame.game.core.level;

import zame.game.engine.state.Pool;
import zame.game.projectiles.Mover;

/**
 * The hero on its level: the cells (indexed [y][x]), the hero's position in cells, and the pool of
 * shots.
 */
public class Actor extends zame.game.core.actors.Actor {
    public final Pool<Mover> pool;
    public int width;
    public int height;
    public int[][] cells;
    public float heroX;
    public float heroY;

    public Actor(Pool<Mover> pool) {
        this.pool = pool;
    }
}
