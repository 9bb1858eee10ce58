package zame.game.input;

import android.view.MotionEvent;

import zame.game.core.Attachable;

/**
 * Base for input handlers. Callers get one only through create, which always returns a
 * TouchInputHandler.
 */
public abstract class InputHandler implements Attachable {
    /**
     * @param centeredStick Not used; a touch input handler is always created.
     * @return New input handler
     */
    public static InputHandler create(boolean centeredStick) {
        // centeredStick is ignored, so every caller gets the same touch handler whatever it
        // passes.
        return new TouchInputHandler();
    }

    /**
     * Does nothing by default. TouchInputHandler does not override it.
     */
    public void onIdle() {
    }

    /**
     * Perform regular update
     */
    public abstract void update();

    /**
     * Handle a key press.
     *
     * @param keyCode Key code
     * @return True if the event was consumed
     */
    public abstract boolean onKeyDown(int keyCode);

    /**
     * Handle a key release.
     *
     * @param keyCode Key code
     * @return True if the event was consumed
     */
    public abstract boolean onKeyUp(int keyCode);

    /**
     * Handle a touch event.
     *
     * @param event Touch event
     */
    public abstract void onTouchEvent(MotionEvent event);

    /**
     * Handle a trackball move.
     *
     * @param event Trackball event
     */
    public abstract void onTrackballEvent(MotionEvent event);

    /**
     * Reset controller state.
     */
    public abstract void reset();

    /**
     * Draw the controls.
     *
     * @param canTouch   True if touch controls are enabled
     * @param gameTicks Time used to animate the touch controls
     */
    public abstract void draw(boolean canTouch, long gameTicks);

    /**
     * Handle a drag.
     *
     * @param dx Horizontal finger displacement
     * @param dy Vertical finger displacement
     */
    public abstract void onDrag(float dx, float dy);

    /**
     * Resize the touch controls.
     */
    public abstract void resize();

    /**
     * In TouchInputHandler this applies the input gathered since the last update.
     */
    public abstract void end();
}
