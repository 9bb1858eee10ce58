/*
 * Turns mapped keys and trackball motion into three smoothed axes that move sideways, move forward
 * and turn the actor. Key events set action bits in pressedMask through config.keyMap, and
 * onMotion adds up trackball offsets. update turns those offsets into changedMask bits with
 * amounts in axisValues, then merges both masks into activeMask. apply ramps each axis, lets axes
 * with no held key decay, and moves or rotates the actor unless its lock flags forbid it. update
 * must run before apply each frame, because apply reads the masks update builds.
 */
package zame.game.control;

import android.view.KeyEvent;
import android.view.MotionEvent;

import zame.game.core.Attachable;
import zame.game.core.GameConfig;
import zame.game.core.GameFlow;
import zame.game.core.GameScene;
import zame.game.core.actors.Actor;

public class DpadControl
implements Attachable {
	
	
	// Input bit, axis index and direction sign
	private static final DpadBinding[] BINDINGS = new DpadBinding[] {
        new DpadBinding(1, 0, 1F),
        new DpadBinding(2, 0, -1F),
        new DpadBinding(4, 1, -1F),
        new DpadBinding(8, 1, 1F),
        new DpadBinding(64, 2, -1F),
        new DpadBinding(128, 2, 1F)
	};
        
    private GameConfig config;
    private GameScene state;
    private GameFlow player;
    private Actor actor;
    
    /**
     * Indexed by the keyMap action value. clear resets only the power-of-two slots from 1 to 256.
     */
    private final float[] axisValues = new float[512];
    /**
     * apply uses axis 0 for the move along (cosA, -sinA), axis 1 for the move along (sinA, cosA),
     * and axis 2 for rotation.
     */
    private final DpadAxis[] axes = new DpadAxis[] { new DpadAxis(), new DpadAxis(), new DpadAxis() };
    /**
     * changedMask holds trackball bits for this frame only, pressedMask holds bits for held keys,
     * and activeMask is their union after the optional swap.
     */
    private int changedMask;
    private int pressedMask;
    private int activeMask;
    private float touchX, touchY;
        
    public DpadControl() {
    }
        

    @Override
    public void attach(GameScene state) {
    	this.state = state;
    	this.config = state.config;
    	this.player = state.flow;
    	this.actor = state.actor;
    }

        
    public void update() {
        int leftKey, rightKey, upKey, downKey;

        // Mirroring swaps which d-pad entries map to each direction, so the motion turns round.
        if (config.mirrored) {
            leftKey = config.keyMap[KeyEvent.KEYCODE_DPAD_RIGHT];
            rightKey = config.keyMap[KeyEvent.KEYCODE_DPAD_LEFT];
            upKey = config.keyMap[KeyEvent.KEYCODE_DPAD_DOWN];
            downKey = config.keyMap[KeyEvent.KEYCODE_DPAD_UP];
        } else {
            leftKey = config.keyMap[KeyEvent.KEYCODE_DPAD_LEFT];
            rightKey = config.keyMap[KeyEvent.KEYCODE_DPAD_RIGHT];
            upKey = config.keyMap[KeyEvent.KEYCODE_DPAD_UP];
            downKey = config.keyMap[KeyEvent.KEYCODE_DPAD_DOWN];
        }
        
        // Cleared on every update, so a trackball bit lasts one frame unless more motion arrives.
        changedMask = 0;
        
        // Motion under 0.01 is ignored. If leftKey is 0, negative motion falls through to
        // rightKey and is stored as a negative amount.
        if (touchX <= -0.01F || touchX >= 0.01F) {
            if (touchX < 0 && leftKey != 0) {
                changedMask |= leftKey;
                axisValues[leftKey] = -touchX;
            } else if (rightKey != 0) {
                changedMask |= rightKey;
                axisValues[rightKey] = touchX;
            }
        }
        
        if (touchY <= -0.01F || touchY >= 0.01F) {
            if (touchY < 0 && upKey != 0) {
                changedMask |= upKey;
                axisValues[upKey] = -touchY;
            } else if (downKey != 0) {
                changedMask |= downKey;
                axisValues[downKey] = touchY;
            }
        }

        // The offsets have been turned into bits, so they are zeroed and the next events start a
        // fresh sum.
        touchX = touchY = 0F;
        
        activeMask = pressedMask | changedMask;
        // While bit 0x100 is active, keys bound to axis 1 turn the actor and keys bound to axis 2
        // move it forward. For example, 0x104 becomes 0x140.
        if ((activeMask & 0x100) != 0) {
        	// Swap the bits of axis 1 (4, 8) with those of axis 2 (64, 128)
        	int mask = activeMask;
        	activeMask = mask & ~0xcc
        		| ((mask & 0x40) != 0 ? 4 : 0)
        		| ((mask & 0x80) != 0 ? 8 : 0)
        		| ((mask & 4) != 0 ? 64 : 0)
        		| ((mask & 8) != 0 ? 128 : 0);
        }
    }
    
    
	public boolean onKeyDown(int keyCode) {
    	// The key code is range-checked against keyMap. An unmapped key (0) returns false, so the
    	// event is not consumed.
    	if (0 <= keyCode && keyCode < config.keyMap.length && config.keyMap[keyCode] != 0) {
    		int act = config.keyMap[keyCode];
    		
    		if (act == 32) {
    			// fireHeld is set unless both lock bits 8 and 0x10 are set.
    			if ((actor.lockFlags & 8) == 0 || (actor.lockFlags & 0x10) == 0) {
    				player.fireHeld = true;
    			}
    		}
            // Input flag bit 2 is set only when lock bit 4 is clear. onKeyUp clears it whatever
            // the lock flags are.
            if (act == 16 && (actor.lockFlags & 4) == 0) {
            	player.inputFlags |= 2;
            }
            
            pressedMask |= act;
            
            return true;
    	}
    	
    	return false;
	}
    
    
	public boolean onKeyUp(int keyCode) {
    	if (0 <= keyCode && keyCode < config.keyMap.length && config.keyMap[keyCode] != 0) {
    		int act = config.keyMap[keyCode];
    		
            if (act == 16) {
            	player.inputFlags &= ~2;
            }
            
    		// Only this action's bits are cleared. If two keys map to the same action, releasing
    		// either one clears it.
    		pressedMask &= ~act;
    		
    		return true;
    	}
    	
    	return false;
	}
    
    
	public void onMotion(MotionEvent event) {
		// Offsets add up across events until update consumes them.
		touchX += event.getX();
		touchY += event.getY();
	}
	
	
    public void clear() {
    	pressedMask = 0;
    	
    	touchX = touchY = 0F;
    	changedMask = 0;
    	
    	// i takes the values 1, 2, 4, … 256, the single-bit slots.
    	for (int i = 1; i < 512; i *= 2) {
    		axisValues[i] = 0F;
    	}
    }
    

    public static class DpadAxis {
        
    	/**
    	 * Set by apply when a held key drove the axis this frame, which keeps the axis from
    	 * decaying.
    	 */
    	boolean active;
    	
    	public float value;
    	

    	public boolean isActive() {
    		// Any magnitude below 0.01 counts as idle.
    		return value <= -0.01F || value >= 0.01F;
    	}
    }

    public static class DpadBinding {
        
    	int mask;
    	int axis;
    	float sign;
    	
    	
        DpadBinding(int i, int a, float s) {
        	mask = i;
        	axis = a;
        	sign = s;
        }
    }

    
	public void apply() {
        for (DpadAxis axis : axes) {
        	axis.active = false;
        }
        
        for (DpadBinding binding : BINDINGS) {
            if ((activeMask & binding.mask) == 0) {
                continue;
            }

            DpadAxis axis = axes[binding.axis];
            
            // A held key adds 0.1 per frame, so an axis goes from 0 to 1 in 10 frames. Trackball
            // input adds its amount times rampRate.
            if ((changedMask & binding.mask) == 0) {
                axis.active = true;
                // Key press
                axis.value += binding.sign * 0.1F;
            } else {
                // Touch input
                axis.value += binding.sign * axisValues[binding.mask] * config.rampRate;
            }

            // Clamps the value to [-1, 1].
            if (axis.value < -1F || axis.value > 1F) {
            	axis.value = (axis.value < -1F) ? -1F : 1F;
            }
        }

        // Ramp down axes without a held key
        for (DpadAxis axis : axes) {
            if (axis.active) {
            	continue;
            }
            
            // Halving an axis from 1.0 takes 7 frames to reach 0.0078. That is below 0.01, so the
            // value is then set to 0.
            axis.value *= 0.5F;
            
            if (!axis.isActive()) {
            	axis.value = 0F;
            }
        }

		// Move unless the position is locked (bit 1), turn unless the angle is locked (bit 2)
		if (axes[0].isActive() && (actor.lockFlags & 1) == 0) {
			// A full axis moves the actor 0.2 times the scale per frame. Lock bit 1 blocks both
			// moves.
			player.move(state.cosA, -state.sinA, axes[0].value * 0.2F * config.moveXScale);
			state.dirty = true;
		}

		if (axes[1].isActive() && (actor.lockFlags & 1) == 0) {
			player.move(state.sinA, state.cosA, axes[1].value * 0.2F * config.moveYScale);
			state.dirty = true;
		}

		if (axes[2].isActive() && (actor.lockFlags & 2) == 0) {
			// A full positive axis 2 lowers rotation by 3 × turnScale per frame.
			actor.setRotation(actor.rotation - axes[2].value * 3.0F * config.turnScale);
			state.dirty = true;
		}

		// Input bit 16 marks the scene dirty unless lock bit 4 is set
		if ((activeMask & 0x10) != 0  && (actor.lockFlags & 4) == 0) {
			state.dirty = true;
		}
	}    
}
