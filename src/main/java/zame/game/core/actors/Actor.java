package zame.game.core.actors;

/**
 * The hero as the controls see it. capFlags says which controls the level offers, lockFlags what
 * is locked: bit 1 moving, 2 turning, 4 the slider's speed.
 */
public class Actor {
    public int lockFlags;
    public int capFlags;
    /**
     * Degrees, kept in [0, 360).
     */
    public float rotation;
    public float speed;

    public void setRotation(float value) {
        value %= 360F;
        if (value < 0F) {
            value += 360F;
        }
        // A tiny negative value rounds up to 360 when it is added.
        rotation = value < 360F ? value : 0F;
    }

    public void setSpeed(float value) {
        speed = value;
    }
}
