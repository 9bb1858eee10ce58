// Stand-in for the game's OpenGL renderer, which is not part of this project: it draws nothing and
// keeps what the last frame drew (icons and the count of quads) in plain fields, for a caller to see.
package zame.game.engine.graphics;

import java.util.ArrayList;
import java.util.List;

public class Renderer {
    /**
     * An icon drawn: its texture, size, centre in ortho space (0 to aspect by 0 to 1) and alpha.
     */
    public static class Icon {
        public final int tex;
        public final boolean large;
        public final float x;
        public final float y;
        public final float alpha;

        Icon(int tex, boolean large, float x, float y, float alpha) {
            this.tex = tex;
            this.large = large;
            this.x = x;
            this.y = y;
            this.alpha = alpha;
        }
    }

    public final List<Icon> icons = new ArrayList<>();
    public int quads;

    /**
     * Corners of the next quad.
     */
    public float x1, y1, x2, y2, x3, y3, x4, y4;

    private float iconX, iconY, alpha = 1F;

    /**
     * Starts a frame: forgets what the last one drew.
     */
    public void clear() {
        icons.clear();
        quads = 0;
    }

    public void begin() {
    }

    public void startBatch() {
    }

    public void batchQuad() {
        quads++;
    }

    public void renderBatch(int mode) {
    }

    public void renderBatchTextured(int mode, int texture) {
    }

    public void setMode(int mode) {
    }

    public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
    }

    public void setDepth(float depth) {
    }

    public void setColorRgb(float r, float g, float b) {
    }

    public void setColorRgba(float r, float g, float b, float a) {
    }

    public void setAlpha(float value) {
        alpha = value;
    }

    public void setCoordsQuadRect(float left, float bottom, float right, float top) {
        x1 = left;
        y1 = bottom;
        x2 = left;
        y2 = top;
        x3 = right;
        y3 = top;
        x4 = right;
        y4 = bottom;
    }

    public void setIconRect(float left, float bottom, float right, float top) {
        iconX = (left + right) * 0.5F;
        iconY = (bottom + top) * 0.5F;
    }

    public void drawLargeIcon(int tex) {
        icons.add(new Icon(tex, true, iconX, iconY, alpha));
    }

    public void drawSmallIcon(int tex) {
        icons.add(new Icon(tex, false, iconX, iconY, alpha));
    }
}
