package zame.game.projectiles;

import zame.game.core.world.Renderer2;
import zame.game.engine.state.PoolItem;

public class Puff extends PoolItem<Puff> {
    public int frame;
    public int kind;
    public float x;
    public float y;
    public float endX;
    public float endY;

    /**
     * Grows the pool by one when it is empty. frame restarts at 0 for a reused item.
     */
    static void spawn(Renderer2 screen, float startX, float startY, float endX, float endY, int kind) {
        Puff puff = screen.puffs.obtain();
        if (puff == null) {
            screen.puffs.release(screen.puffs.create());
            puff = screen.puffs.obtain();
        }
        puff.x = startX;
        puff.y = startY;
        puff.endX = endX;
        puff.endY = endY;
        puff.kind = kind;
        puff.frame = 0;
    }
}
