// Stand-in for the game's sound player, which is not part of this project: it plays nothing and
// keeps the last sound asked for and how many were, for a caller to see.
package zame.game.engine.sound;

public class SoundPlayer {
    public int lastSound = -1;
    public int plays;

    public void play(int sound) {
        lastSound = sound;
        plays++;
    }
}
