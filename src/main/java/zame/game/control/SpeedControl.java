package zame.game.control;

import zame.game.core.Attachable;
import zame.game.core.GameConfig;
import zame.game.core.GameScene;
import zame.game.core.actors.Actor;

/**
 * Turns the actor by the most recent horizontal drag amount.
 */
public class SpeedControl implements Attachable {

    private GameScene state;
    private GameConfig config;
    private Actor actor;

    private float speed;

    @Override
    public void attach(GameScene state) {
        this.state = state;
        this.config = state.config;
        this.actor = state.actor;
    }


    public void reset() {
        speed = 0F;
    }


    /**
     * Drag speed.
     *
     * @param dx X drag speed
     * @param dy Y drag speed, not used
     */
    public void onDrag(float dx, float dy) {
        // The value is replaced, not added to. It persists until reset or the next drag, so every
        // apply call keeps turning by it.
        speed = dx;
    }

    public void apply() {
        // Bit 2 of the lock flags locks the angle
        if (Math.abs(speed) >= 0.1F && (actor.lockFlags & 2) == 0) {
        	actor.setRotation(actor.rotation + speed * config.dragScale * config.speedGain * config.turnScale);
            state.dirty = true;
        }
    }
}
