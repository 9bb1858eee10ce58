/*
 * Shows a centred row of up to three option buttons built from player.options and turns a touch on
 * one into a claim. onTouchDown and draw each rebuild indices from the non-negative entries of
 * player.options, so touch positions match drawn positions. layout must run first to set posX,
 * posY and the band rowTop to rowBottom that touches are tested against. A touch marks its
 * position in picked and sets player.claimed for that option index, and reset clears both arrays.
 */
package zame.game.control;

public class ChoiceRow extends TouchControl {
    public float scale = 1.0f;
    private float rowTop;
    private float rowBottom;
    /**
     * Pressed state per visible position, not per option index, so it is passed to
     * drawSmallButtonAlpha by position and cleared only by reset.
     */
    private final boolean[] picked = new boolean[3];
    /**
     * Holds at most three entries, so player.options must have no more than three elements or the
     * filling loops overflow it.
     */
    private final int[] indices = new int[3];

    public ChoiceRow(int anchorFlags) {
        anchor = anchorFlags;
        requiredBits = 16;
        keyCode = 18;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        // Rejects touches outside the band set by layout; before layout runs both bounds are 0.
        if (y < rowTop || y > rowBottom) return false;
        float spacing = 0.55f * controller.cellSize;
        float half = 0.5f * controller.cellSize;
        int count = 0;
        // Collects the option indices whose value is non-negative, in order: options {5, -1, 7}
        // gives indices {0, 2} and count 2.
        for (int i = 0; i < player.options.length; i++) {
            if (player.options[i] >= 0) indices[count++] = i;
        }
        if (count == 0) return false;
        // Centres the row on posX with buttons 2 * spacing * scale apart. With cellSize 100, scale
        // 1 and count 3, spacing is 55 and the centres are posX - 110, posX and posX + 110.
        float firstX = posX - (count - 1) * spacing * scale;
        for (int i = 0; i < count; i++) {
            float cx = firstX + spacing * 2 * i * scale;
            float left = cx - half;
            // The hit box is one cellSize wide around the centre and is not scaled; a locked
            // option ignores the touch and the loop tries the next button.
            if (x >= left && x <= left + 2 * half && !player.isLocked(player.options[indices[i]])) {
                picked[i] = true;
                player.claimed[indices[i]] = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        for (int j = 0; j < picked.length; j++) picked[j] = false;
        for (int j = 0; j < player.claimed.length; j++) player.claimed[j] = false;
    }

    @Override
    public void draw(long gameTicks, boolean canTouch) {
        float spacing = 0.55f * controller.cellSize;
        int count = 0;
        for (int i = 0; i < player.options.length; i++) {
            if (player.options[i] >= 0) indices[count++] = i;
        }
        if (count == 0) return;
        float firstX = posX - (count - 1) * spacing * scale;
        for (int i = 0; i < count; i++) {
            // Locked options draw at alpha 0.25, the rest pass -1.
            float alpha = player.isLocked(player.options[indices[i]]) ? 0.25f : -1f;
            controller.drawSmallButtonAlpha(firstX + 2 * spacing * i * scale, posY, 40 + player.options[indices[i]], picked[i], alpha);
        }
        if (!canTouch || !isEnabled()) return;
        float phase = gameTicks * 0.0025f;
        // cycles the highlight over the options, skipping the selected one
        int blink = ((int) (phase / Math.PI)) % count;
        if (indices[blink] == player.selected) blink = (blink + 1) % count;
        // pulse falls from 2.0 to 1.0 over each half period, and ringAlpha swings between 0 and 1,
        // starting at 0.
        float pulse = (float) Math.cos(phase % Math.PI) * 0.5f + 1.5f;
        float ringAlpha = 0.5f - (float) Math.cos(phase * 2.0f) * 0.5f;
        controller.drawSmallButtonScaled(firstX + spacing * 2 * blink * scale, posY, 0, false, ringAlpha, pulse);
    }

    @Override
    public void layout() {
        super.layout();
        float spacing = 0.55f * controller.cellSize;
        float half = 0.5f * controller.cellSize;
        // Anchor bit 8 places the row one spacing from y = 0. Otherwise it sits one spacing in
        // from state2.height - 1.
        if ((anchor & 8) != 0) {
            posY = spacing;
        } else {
            posY = state2.height - 1.0f - spacing;
        }
        // rowTop and rowBottom span one cellSize around posY, the same height as the touch hit
        // box.
        posX = state2.width * 0.5f;
        rowTop = posY - half;
        rowBottom = posY + half;
    }
}
