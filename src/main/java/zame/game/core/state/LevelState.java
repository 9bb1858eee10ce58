package zame.game.core.state;

/**
 * Per-level state. touchBits blocks the controls whose requiredBits it holds; pressBits shows the
 * help overlay.
 */
public class LevelState {
    public int touchBits;
    public int pressBits;
    public String analyticsTag;
    public boolean pendingContinue;
}
