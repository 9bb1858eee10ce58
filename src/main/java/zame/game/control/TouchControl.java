package zame.game.control;

import zame.game.core.GameConfig;
import zame.game.core.GameFlow;
import zame.game.core.GameScene;
import zame.game.core.actors.Actor;
import zame.game.hud.TouchController;

/**
 * Base for on-screen controls. Subclasses set anchor, layerMask, requiredBits and keyCode. attach
 * must come before layout, isEnabled or drawing.
 */
public abstract class TouchControl {
    /**
     * Pointer this control is associated with.
     */
    public int pointerId = -1;
    /**
     * Anchor bit flags for the on-screen location.
     */
    public int anchor;

    /**
     * Layer mask, matched against the flow mode.
     */
    public int layerMask = 1;
    /**
     * Bits checked against the actor's capability and lock flags.
     */
    public int requiredBits;
    /**
     * True if the actor's lock flags are ignored.
     */
    public boolean alwaysActive;

    TouchController controller;
    GameScene state2;
    GameConfig config;
    GameFlow player;
    Actor actor;
    float posX;
    float posY;
    float deltaX;
    float deltaY;
    /**
     * Limits for a single move, in pixels relative to the last accepted position. By default these
     * are half the screen each way.
     */
    private float minX, minY, maxX, maxY;
    private float dragX, dragY;
    int keyCode = -1;

    /**
     * @return Radius used when drawing the highlight. May be overridden by child classes.
     */
    protected float getRadius() {
        return 0.075F;
    }

    /**
     * Handle a touch press.
     *
     * @param x The X coordinate of the touch
     * @param y The Y coordinate of the touch
     * @return True if the touch was taken by this control
     */
    public abstract boolean onTouchDown(float x, float y);

    /**
     * Handle a touch move.
     *
     * @param x The X coordinate of the touch
     * @param y The Y coordinate of the touch
     */
    public boolean onTouchMove(float x, float y) {
        // The deltas are measured from the control's position. They update even when the move is
        // rejected, but dragX/dragY do not.
        deltaX = x - posX;
        deltaY = y - posY;

        float moveX = deltaX - dragX;
        float moveY = deltaY - dragY;

        // For example, with a width of 800, a jump of more than 400 px since the last accepted
        // move is refused.
        if ((moveX < minX) || (moveX > maxX) || (moveY < minY) || (moveY > maxY)) {
            return false;
        }

        dragX = deltaX;
        dragY = deltaY;

        return true;
    }

    /**
     * Reset control state.
     */
    public void reset() {
        pointerId = -1;
        deltaX = 0F;
        deltaY = 0F;
        dragX = 0F;
        dragY = 0F;
    }

    /**
     * Draw the control.
     * 
     * @param gameTicks Time used to animate the control
     * @param canTouch True if touch controls are enabled
     */
    public abstract void draw(long gameTicks, boolean canTouch);


    public void drawHighlight(long gameTicks) {
        if (!isEnabled()) {
            return;
        }

        // Anchor bits 4 and 8 are passed inverted: a clear bit gives true.
        controller.drawLabeledValue(posX, posY, getRadius(), (anchor & 4) == 0, (anchor & 8) == 0, keyCode);
    }


	public void attach(TouchController controller, GameScene state) {
		this.controller = controller;
        this.state2 = state;
        this.config = state.config;
        this.player = state.flow;
        this.actor = state.actor;

        // layout runs here, so subclass layouts can read controller.cellSize and the screen size.
        layout();
    }

    /**
     * Used internally to check if this control is valid in the current context.
     *
     * @return True if this control is enabled.
     */
    boolean isEnabled() {
        // capFlags must share a bit with requiredBits, so requiredBits 0 is never enabled. The
        // default keyCode of -1 also disables the control.
        return (alwaysActive || (requiredBits == 0 || (actor.lockFlags & requiredBits) != requiredBits)) && ((actor.capFlags & requiredBits) != 0 && (layerMask & player.mode) != 0 && keyCode >= 0);

    }

    /**
     * Calculate control coordinates, depending on its location. May be
     * overridden by child classes.
     */
    public void layout() {
        minX = -0.5F * state2.width;
        maxX = 0.5F * state2.width;
        minY = -0.5F * state2.height;
        maxY = 0.5F * state2.height;
    }


    /**
     * Does nothing by default. Subclasses apply their per-frame effect here.
     */
    public void tick() {

    }
}
