// Stand-in for the game's world renderer, which is not part of this project: it holds the pools of
// trace puffs and sparks that the shots fill, and draws nothing.
package zame.game.core.world;

import zame.game.engine.graphics.Renderer;
import zame.game.engine.state.Pool;
import zame.game.projectiles.Puff;
import zame.game.projectiles.Spark;

public class Renderer2 extends Renderer {
    public final Pool<Puff> puffs = new Pool<>(Puff::new);
    public final Pool<Spark> sparks = new Pool<>(Spark::new);
    /**
     * When set, each trace of a shot leaves a Puff.
     */
    public boolean showTraces;
}
