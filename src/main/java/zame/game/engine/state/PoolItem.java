package zame.game.engine.state;

/**
 * Base of the items that a Pool hands out and takes back.
 */
public abstract class PoolItem<T extends PoolItem<T>> {
}
