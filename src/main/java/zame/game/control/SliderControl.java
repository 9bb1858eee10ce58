/*
 * A drag area that steers and throttles the actor relative to the rotation and speed it had when
 * the finger went down. onTouchDown claims any touch in its side band and records that base
 * rotation and speed. It starts a drag, with input flag bit 1, only when the touch lands in the
 * small anchor box. tick maps the finger offset through a soft curve to an angle and a speed
 * change; with no pointer it lets the speed decay instead. reset ends the drag and clears the
 * flag.
 */
package zame.game.control;

import zame.game.App;

public class SliderControl
    extends TouchControl {
    private boolean dragging;

    private float maxX, maxY, minX, minY, minEdge, maxEdge;
    private float anchorX, anchorY;
    private float baseRotation, baseSpeed;

    public SliderControl(int anchor) {
        this.anchor = anchor;

        layerMask = 3;
        requiredBits = 49158;
        keyCode = 16;
    }


    @Override
    public boolean onTouchDown(float x, float y) {
    	// The left band covers 0 to 60% of the width and the right band covers 40% to 100%, so
    	// they overlap in the middle.
    	if (x < minEdge || x > maxEdge) {
    		return false;
    	}
    	
    	posX = x;
        posY = y;

        // tick sets absolute values from this base, so the offset does not add up from frame to
        // frame.
        baseRotation = actor.rotation;
        baseSpeed = actor.speed;

        if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
        	// In mode 1, lock bit 4 prevents a drag from starting.
        	if (player.mode != 1 || (actor.lockFlags & 4) == 0) {
        		player.inputFlags |= 1;
            	dragging = true;
            	
            	state2.dirty = true;
            }
        }

        return true;
    }


    @Override
    public void reset() {
        super.reset();
        // Clears input flag bit 1, which onTouchDown set when the drag started.
        player.inputFlags &= ~1;
        dragging = false;
    }


    @Override
    public void draw(long gameTicks, boolean canTouch) {
        if (player.mode != 1 || (actor.lockFlags & 4) == 0) {
        	controller.drawSmallButton(anchorX, anchorY, 2, dragging);
        }

        canTouch = canTouch && isEnabled();

        // The anchor is already drawn, so in mode 1 without touch the hints are skipped.
        if (!canTouch && player.mode == 1) {
        	return;
        }
        
        float phase = gameTicks * 0.0025F;

        if (canTouch) {
	        // Draw the turn hint
	        if ((actor.lockFlags & 2) == 0 && (actor.capFlags & 0xc000) != 0) {
	            boolean toLeft = (anchor & 4) == 0;
	            // The hint sweeps up to ±0.2 of the width around 0.25 or 0.75. Capability bit
	            // 0x8000 reverses the sweep.
	            float x = (float) Math.cos((double) phase % Math.PI) * 0.2F;
	            
	            x = (actor.capFlags & 0x8000) != 0 ? (-x) : x;
	            
	            x += toLeft ? 0.25F : 0.75F;
	            
	            controller.drawSmallButtonAlpha(x * state2.width, 0.5F * state2.height, 0, false, 0.5F - (float) Math.cos(phase * 2F) * 0.5F);
	        }
	
	        // In mode 1 the pulse ring on the anchor is skipped when lock bit 4 is set or
	        // capability bit 4 is clear.
	        if (player.mode == 1 && ((actor.lockFlags & 4) != 0 || (actor.capFlags & 4) == 0)) {
	            return;
	        }
        }

        controller.drawSmallButtonScaled(anchorX, anchorY, 0, false, 0.5F - (float) Math.cos(phase * 2F) * 0.5F, 1.5F + (float) Math.cos((double) phase % Math.PI) * 0.5F);
    }


    @Override
    public void drawHighlight(long gameTicks) {
        if (!isEnabled()) {
            return;
        }

        boolean onLeft = (anchor & 4) == 0;

        if ((actor.lockFlags & 4) == 0 && (actor.capFlags & 4) != 0) {
            controller.drawLabeledValue(anchorX, anchorY, getRadius(), onLeft, (anchor & 8) == 0, keyCode);
        }

        if ((actor.lockFlags & 2) == 0 && (actor.capFlags & 0xc002) != 0) {
            float startX = onLeft ? 0.25F : 0.75F;
            float sweep = 0.20F;
            // X spans 0.05–0.45 or 0.55–0.95 of aspect. y1 and y2 stay unscaled fractions.
            startX = (startX - sweep) * state2.aspect;
            float x2 = ((onLeft ? 0.25F : 0.75F) + sweep) * state2.aspect;
            float y1 = 0.45F;
            float y2 = 0.55F;

            state2.renderer.begin();
            controller.drawArrow(x2, y2, startX, y2, 0F, false);
            controller.drawArrow(startX, y1, x2, y1, 0F, false);

            state2.renderer.setAlpha(0.5F);
            state2.renderer.setMode(16);
            state2.textRenderer.flush(true);

            state2.renderer.setAlpha(1F);
            state2.textRenderer.drawRect(startX, y1, x2, y2, state2.textRenderer.colors[15], 0.04F, 1);
            state2.textRenderer.finish();
        }
    }


    @Override
    public void layout() {
        super.layout();

        final float anchorMargin = controller.cellSize * 2F;
        final float anchorSize = controller.cellSize * 1.25F;
        // The hit radius is 0.375 cells in compact mode and 0.5 cells otherwise.
        final float hitRadius = controller.cellSize * (App.state.compact ? 0.375F : 0.5F);
        
        if ((anchor & 8) != 0) {
            anchorY = anchorSize;
        } else {
            anchorY = (state2.height) - 1F - anchorSize;
        }

        if ((anchor & 4) != 0) {
            minEdge = state2.width * 0.4F;
            maxEdge = state2.width;
            anchorX = (state2.width) - 1F - anchorMargin;
        } else {
            minEdge = 0F;
            maxEdge = state2.width * 0.6F;
            anchorX = anchorMargin;
        }

        minX = anchorX - hitRadius;
        minY = anchorY - hitRadius;
        maxX = anchorX + hitRadius;
        maxY = anchorY + hitRadius;
    }


    @Override
    public void tick() {
        // tick checks pointerId, not dragging. A speed of 4 goes 3, 2.25, 1.69, 1.27, 0.95, 0.71,
        // 0.53, 0.40, and is then set to 0 after 8 ticks.
        if (pointerId < 0) {
            // Not touched: let the speed decay to zero
            if (actor.speed != 0F) {
            	actor.speed *= 0.75F;
            	if (Math.abs(actor.speed) <= 0.5F) {
                	actor.speed = 0F;            		
            	}
            }
            return;
        }

        float dragSteer = deltaX < 0 ? -1F : 1F;
        float s = Math.abs(deltaX) / state2.width;
        // A fraction s below 0.25 becomes (5s)² × 0.16 = 4s², which meets the linear part at 0.25.
        // For example, s = 0.1 gives 0.04, which is 14.4 degrees of steer.
        if (s < 0.25F) {
            s *= 5F;
            s = s * s * 0.16F;
        }
        dragSteer *= s * 360F;

        float dragSpeed = deltaY < 0 ? -1F : 1F;
        s = Math.abs(deltaY) / state2.height;
        if (s < 0.25F) {
            s *= 5F;
        	s = s * s * 0.16F;
        }
        dragSpeed *= s * 45F;

        // The scene is marked dirty for steering even when the angle is locked.
        if (Math.abs(dragSteer) > 0.5F) {
        	state2.dirty = true;
        }

        // With the angle locked, each tick plays sound 24 and skips the speed change as well as
        // the turn.
        if ((actor.lockFlags & 2) != 0) {
            state2.soundPlayer.play(24);
            return;
        }

        // The offset is subtracted, so a drag to the right lowers rotation and a drag upward
        // (negative deltaY) raises speed.
        actor.setRotation(baseRotation - dragSteer * config.speedGain * config.turnScale);
		actor.setSpeed(baseSpeed - dragSpeed * config.slideSpeed);
    }
}
