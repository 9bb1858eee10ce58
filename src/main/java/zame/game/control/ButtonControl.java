/*
 * An on-screen push button of one of three kinds that sets a matching flag on the shared player
 * flow while it is held. layout places the button from its anchor bits and the controller's
 * cellSize and derives a square hit box around it. onTouchDown tests touches against that box and
 * raises the flag, and reset lowers the flag and the pressed state again. draw picks a texture for
 * each kind, and the two larger kinds pulse in opposite phase. The hit box is all zeros until
 * layout runs.
 */
package zame.game.control;

import zame.game.App;

public class ButtonControl
    extends TouchControl {
    private static final int BTN_PRIMARY = 1;
    private static final int BTN_SECONDARY = 2;
    private static final int BTN_EXTRA = 3;

    public boolean enabled = true;

    private final int type;

    private float minX, minY, maxX, maxY;
    private boolean pressed;

    public ButtonControl(int anchor, int type) {
        this.anchor = anchor;
        this.type = type;

        // Only the primary kind sets keyCode and ignores lock flags. The other two kinds only
        // change layerMask and keep keyCode -1, so isEnabled is false for them and draw never
        // shows their touch hint.
        switch (type) {
            case BTN_PRIMARY:
                requiredBits = 8;
                keyCode = 17;
                alwaysActive = true;
                break;
            case BTN_SECONDARY:
            case BTN_EXTRA:
                layerMask = 4;
                break;
        }
    }


    @Override
    protected float getRadius() {
        // drawHighlight uses this radius: 0.4 for the primary kind and 0.075 for the others.
        return type == BTN_PRIMARY ? 0.4F : 0.075F;
    }


    @Override
    public boolean onTouchDown(float x, float y) {
        if (!enabled) {
            return false;
        }

        // The extra kind refuses touches while the config has it switched off, which matches the
        // dimmed look draw gives it in that state.
        if (type == BTN_EXTRA && !App.state.config.isExtraEnabled()) {
            return false;
        }
        
        // The bounds are inclusive, so a touch exactly on an edge of the box still counts.
        if (x < minX || x > maxX || y < minY || y > maxY) {
            return false;
        }

        switch (type) {
            case BTN_PRIMARY:
                player.primary = true;
                break;
            case BTN_SECONDARY:
                player.secondary = true;
                break;
            case BTN_EXTRA:
                player.extra = true;
                break;
        }

        // pressed is read only by draw, to highlight the button.
        pressed = true;
        return true;
    }


    @Override
    public void reset() {
        // super.reset clears the pointer and drag deltas. The flag this kind raised must also be
        // cleared, or the action would stay on after release.
        super.reset();
        pressed = false;

        switch (type) {
            case BTN_PRIMARY:
                player.primary = false;
                break;
            case BTN_SECONDARY:
                player.secondary = false;
                break;
            case BTN_EXTRA:
                player.extra = false;
                break;
        }
    }


    @Override
    public void draw(long gameTicks, boolean canTouch) {
        if (!enabled) {
            return;
        }

        // phase grows by 1 every 400 ticks, so cos(phase * 2) repeats about every 1257 ticks.
        float phase = gameTicks * 0.0025F;

        int tex = 0;
        switch (type) {
            case BTN_PRIMARY:
                tex = 1;
                break;
            case BTN_SECONDARY:
                tex = 62;
                break;
            case BTN_EXTRA:
                tex = 64;
                break;
        }

        if (type == BTN_PRIMARY) {
            // The primary kind shows as highlighted only while it is pressed and flashPhase is 0.
            controller.drawSmallButton(posX, posY, tex, pressed && state2.flashPhase == 0);
        } else {
            boolean highlighted;
            float luminosity;
            float scale;

            if (type == BTN_EXTRA && !App.state.config.isExtraEnabled()) {
                highlighted = false;
                luminosity = 0.125F;
                scale = 1F;
            } else {
                // The pi offset makes the secondary and extra buttons pulse in opposite phase.
                // With c = cos in [-1, 1], luminosity runs from 0.5 to 1.0, and scale runs from
                // 0.90 to 1.00 for secondary and from 1.00 to 1.10 for extra. For example, c = 1
                // gives luminosity 1.0 and scales 1.0 and 1.1.
                scale = (float) Math.cos(phase * 2F + (type == BTN_SECONDARY ? (float) Math.PI : 0F));
                highlighted = pressed;
                luminosity = 0.75F + scale * 0.25F;
                scale = (type == BTN_SECONDARY ? 0.95F : 1.05F) + scale * 0.05F;
            }

            controller.drawLargeButtonScaled(posX, posY, tex, highlighted, luminosity, scale);
        }

        if (canTouch && isEnabled()) {
            // The hint ring's alpha runs from 0 to 1. Its scale falls from 2 to 1 as phase mod pi
            // goes from 0 to pi, then jumps back to 2.
            controller.drawSmallButtonScaled(posX, posY, 0, false, 0.5F - (float) Math.cos(phase * 2F) * 0.5F, 1.5F + (float) Math.cos((double) phase % Math.PI) * 0.5F);
        }
    }


    @Override
    public void layout() {
        super.layout();

        // The primary kind sits 0.55 cells in from the edges with a hit radius of 0.5 cells. The
        // other kinds sit 2 cells from the side and 1.5 cells from the top or bottom, with a hit
        // radius of 1.5 cells. For example, with cellSize 40, width 800 and anchor bit 4, the
        // primary posX is 800 - 1 - 22 = 777.
        float anchorMargin = (type == BTN_PRIMARY) ? controller.cellSize * 0.55F : controller.cellSize * 2F;
        float anchorSize = (type == BTN_PRIMARY) ? controller.cellSize * 0.55F : controller.cellSize * 1.5F;
        float hitRadius = (type == BTN_PRIMARY) ? controller.cellSize * 0.5F : controller.cellSize * 1.5F;

        // Anchor bit 8 puts the button at the top and otherwise at the bottom. Bit 4 puts it on
        // the right, bit 2 in the centre, and neither on the left.
        if ((anchor & 8) != 0) {
            posY = anchorSize;
        } else {
            posY = (state2.height) - 1F - anchorSize;
        }

        if ((anchor & 4) != 0) {
            posX = (state2.width) - 1F - anchorMargin;
        } else if ((anchor & 2) != 0) {
            posX = (state2.width - 1F) * 0.5F;
        } else {
            posX = anchorMargin;
        }

        minX = posX - hitRadius;
        minY = posY - hitRadius;
        maxX = posX + hitRadius;
        maxY = posY + hitRadius;
    }
}
