/*
 * Emits a short-lived particle from the renderer's spark pool, growing the pool by one when it is
 * empty. ttl starts at 10, and velocity varies by ±0.025 on each axis, with x shifted by
 * baseVelocity: 0.25 gives an x speed from 0.225 to 0.275.
 */
package zame.game.projectiles;

import java.util.Random;
import zame.game.core.world.Renderer2;
import zame.game.engine.state.PoolItem;

public class Spark extends PoolItem<Spark> {
    public long ttl;
    public float x;
    public float y;
    public float velocityX;
    public float velocityY;

    static void spawn(Random random, Renderer2 screen, float x, float y, float baseVelocity) {
        Spark spark = screen.sparks.obtain();
        if (spark == null) {
            screen.sparks.release(screen.sparks.create());
            spark = screen.sparks.obtain();
        }
        spark.x = x;
        spark.y = y;
        spark.velocityX = (baseVelocity + (random.nextFloat() * 0.05f)) - 0.025f;
        spark.velocityY = (random.nextFloat() * 0.05f) - 0.025f;
        spark.ttl = 10;
    }
}
