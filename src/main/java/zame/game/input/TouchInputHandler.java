package zame.game.input;

import android.view.MotionEvent;

import zame.game.core.GameScene;
import zame.game.control.DpadControl;
import zame.game.control.SpeedControl;
import zame.game.hud.TouchController;

/**
 * Sends keys and motion to DpadControl, drags to SpeedControl, and touch presses and drawing to
 * TouchController.
 */
public class TouchInputHandler
    extends InputHandler {
    private final TouchController controller = new TouchController();
    private final SpeedControl speedControl = new SpeedControl();
    private final DpadControl dpadControl = new DpadControl();

    private GameScene state;

    
	/**
	 * Must run before any other method: draw reads state.frameTime, and each control reads its
	 * config and actor from the scene.
	 */
	@Override
    public void attach(GameScene state) {
        this.state = state;
        this.controller.attach(state);
        this.speedControl.attach(state);
        this.dpadControl.attach(state);
    }

    /**
     * Perform regular update
     */
	@Override
    public void update() {
        dpadControl.update();
    }

    /**
     * Handle a key press.
     *
     * @param keyCode Key code
     * @return True if the event was consumed
     */
	@Override
    public boolean onKeyDown(int keyCode) {
    	return dpadControl.onKeyDown(keyCode);
    }

    /**
     * Handle a key release.
     *
     * @param keyCode Key code
     * @return True if the event was consumed
     */
	@Override
    public boolean onKeyUp(int keyCode) {
        return dpadControl.onKeyUp(keyCode);
    }

    /**
     * Handle a touch event.
     *
     * @param event Touch event
     */
	@Override
    public void onTouchEvent(MotionEvent event) {
        controller.onTouchEvent(event);
    }

    /**
     * Handle a trackball move.
     *
     * @param event Trackball event
     */
	@Override
    public void onTrackballEvent(MotionEvent event) {
        // Motion only accumulates in the d-pad. It takes effect at the next update and apply.
        dpadControl.onMotion(event);
    }

    /**
     * Reset controller state.
     */
	@Override
    public void reset() {
        // Clears the drag speed and held d-pad keys, so no turn or movement carries over.
        controller.updateControls();
        speedControl.reset();

        dpadControl.clear();
    }

    /**
     * Draw the controls.
     *
     * @param canTouch   True if touch controls are enabled
     * @param gameTicks Time used to animate the touch controls
     */
	@Override
    public void draw(boolean canTouch, long gameTicks) {
        controller.draw(canTouch, state.frameTime, gameTicks);
    }

    /**
     * Handle a drag.
     *
     * @param dx Horizontal finger displacement
     * @param dy Vertical finger displacement
     */
	@Override
    public void onDrag(float dx, float dy) {
    	speedControl.onDrag(dx, dy);
    }

    /**
     * Resize the touch controls.
     */
	@Override
    public void resize() {
        controller.resize();
    }

    
    @Override
    public void end() {
    	// DpadControl.apply uses the mask built by the last update(), so update must run before
    	// this to pick up fresh input.
    	controller.tick();
    	speedControl.apply();
    	dpadControl.apply();
    }
}
