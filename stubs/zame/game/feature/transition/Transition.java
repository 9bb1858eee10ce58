// Stand-in for the game's screen transition effect, which is not part of this project: it shows
// nothing, so a transition is over as soon as it starts.
package zame.game.feature.transition;

public class Transition {
    public static final int DEFAULT_FADE = 1;

    public void start(int delay) {
    }

    public void setStyle(int style) {
    }
}
