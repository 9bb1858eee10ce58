// Stand-in for the game's text renderer, which is not part of this project: it draws nothing and
// keeps the texts of the last frame in a plain list, for a caller to see.
package zame.game.engine.graphics;

import java.util.ArrayList;
import java.util.List;

public class Painter {
    public final String[] labels;
    public final int[] colors = new int[16];
    public final List<String> texts = new ArrayList<>();

    public Painter(String[] labels) {
        this.labels = labels;
    }

    /**
     * @return The width of the text at the given height, each character half as wide as high.
     */
    public float measure(String text, float height) {
        return text.length() * height * 0.5F;
    }

    public void drawText(float left, float bottom, float right, float top, String text, float height, int align) {
        texts.add(text);
    }

    public void drawRect(float left, float bottom, float right, float top, int color, float width, int mode) {
    }

    public void begin() {
    }

    public void end() {
    }

    public void setSmall(boolean small) {
    }

    public void flush(boolean textured) {
    }

    public void finish() {
    }
}
