/*
 * A virtual thumb-stick that moves the actor. layout derives the touch rectangle, the stick
 * centre, the dead zone and the maximum drag from cellSize. onTouchDown claims touches inside the
 * rectangle and can recentre the stick on the finger. onTouchMove clamps the finger offset to
 * maxDrag. tick turns the clamped offset into moves once the dead zone has been passed.
 */
package zame.game.control;

/**
 * A virtual stick. Deflection past the dead zone moves the hero every tick in proportion to the
 * deflection, up to maxDrag.
 */
public class JoystickControl
    extends TouchControl {

    public boolean centered;

    /**
     * Becomes true once the deflection passes deadZone. It stays true, even if the finger returns
     * to the centre, until the next touch down or reset.
     */
    private boolean dragging;
    
    private float minX, minY, maxX, maxY;
    private float deadZone, maxDrag;

    public JoystickControl(int anchor, boolean centered) {
        this.anchor = anchor;
        this.centered = centered;

        requiredBits = 15361;
        keyCode = 14;
    }


    @Override
    protected float getRadius() {
        return 0.100F;
    }


    @Override
    public boolean onTouchDown(float x, float y) {
    	if (!(x >= minX && x <= maxX && y >= minY && y <= maxY)) {
    		return false;
    	}
    	
        // In centred mode the stick moves to where the thumb lands, so deflection is measured from
        // that point.
        if (centered) {
            posX = x;
            posY = y;
        }

        // Each new touch starts inside the dead zone, so small jitter does not move the actor.
        dragging = false;
        return true;
    }


    @Override
    public boolean onTouchMove(float x, float y) {
        // The base class rejects a move whose step since the last accepted point is more than half
        // the screen in either axis.
        if (!super.onTouchMove(x, y)) {
            return false;
        }

        float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        if (distance > deadZone) {
            dragging = true;
        }

        // Rescales the offset to length maxDrag and keeps its direction. For example, with maxDrag
        // 40, an offset of (60, 80) at distance 100 becomes (24, 32).
        if (distance > maxDrag) {
            deltaX = deltaX / distance * maxDrag;
            deltaY = deltaY / distance * maxDrag;
        }

        return true;
    }


    @Override
    public void reset() {
        super.reset();
        dragging = false;
    }


    @Override
    public void draw(long gameTicks, boolean canTouch) {
        controller.drawLargeButton(posX, posY, 60, dragging);

        controller.drawSmallButton(posX + deltaX, posY + deltaY, 0, dragging);

        if (!canTouch || dragging || !isEnabled()) {
            return;
        }

        // The hint is shown only while capability bit 1 is clear. It slides up to one cell from
        // the centre.
        if ((actor.capFlags & 1) == 0) {
            float phase = gameTicks * 0.0025F;

            float x = posX;
            float y = posY;

            float offset = (float) Math.cos(phase % Math.PI) * controller.cellSize;

            // Hint direction from the capability flags
            if ((actor.capFlags & 0x400) != 0) {
                y += offset;
            } else if ((actor.capFlags & 0x800) != 0) {
                y -= offset;
            } else if ((actor.capFlags & 0x1000) != 0) {
                x += offset;
            } else if ((actor.capFlags & 0x2000) != 0) {
                x -= offset;
            }

            controller.drawSmallButtonAlpha(x, y, 0, false, 0.5F - (float) Math.cos(phase * 2F) * 0.5F);
        }
    }


    @Override
    public void layout() {
        super.layout();
        
        // Position the stick
        float w = (float)state2.width;
        float h = (float)state2.height;
        
        // Touch area size
        float moveWidth = centered ? w * 0.4F : controller.cellSize * 3F;
        // In centred mode the touch area is 40% of the width and everything below 25% of the
        // height. Otherwise it is 3 cells wide and covers the bottom 3 cells.
        float moveHeight = centered ? h * 0.25F : h - controller.cellSize * 3F;
        
        
        if ((anchor & 4) != 0) {
        	// Right side stick
        	minX = centered ? (w * 0.6F) : (w - moveWidth);
        	maxX = w - 1F;
        	posX = maxX - 1.25F * controller.cellSize;
        } else {
        	// Left side stick
	        minX = 0F;
	        maxX = centered ? (w * 0.4F) : moveWidth;
	        posX = minX + 1.25F * controller.cellSize;
        }
        
        minY = moveHeight;
        maxY = h - 1F;
        posY = maxY - 1.25F * controller.cellSize;
        
        // Dead zone, and drag ramps up to total at 1x cell size
        deadZone = 0.1F * controller.cellSize;
        maxDrag = 1F * controller.cellSize;
    }


    @Override
    public void tick() {
        if (!dragging) {
            return;
        }

        // A full deflection of maxDrag gives 0.2 per tick. A component under 0.005, which is 2.5%
        // of maxDrag, is ignored.
        float dx = deltaX / maxDrag * 0.20F;
        float dy = deltaY / maxDrag * 0.20F;

        if (Math.abs(dx) > 0.005F) {
        	// The horizontal offset moves along (sinA, cosA), and the vertical offset moves along
        	// (-cosA, sinA).
        	player.move(state2.sinA, state2.cosA, dx * config.moveYScale);
        	state2.dirty = true;
        }

        if (Math.abs(dy) > 0.005F) {
        	player.move(-state2.cosA, state2.sinA, dy * config.moveXScale);
        	state2.dirty = true;
        }
    }
}
