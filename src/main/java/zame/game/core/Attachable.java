package zame.game.core;

/**
 * A part of the scene that takes its collaborators from the scene once, before any other call.
 */
public interface Attachable {
    void attach(GameScene scene);
}
