package zame.game.engine.state;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Free items wait here. obtain takes one out (null when none waits), release takes it back, and
 * items lists those taken out and not yet released.
 */
public class Pool<T extends PoolItem<T>> {
    public final List<T> items = new ArrayList<>();
    private final ArrayDeque<T> free = new ArrayDeque<>();
    private final Supplier<T> factory;

    public Pool(Supplier<T> factory) {
        this.factory = factory;
    }

    public T obtain() {
        T item = free.poll();

        if (item != null) {
            items.add(item);
        }

        return item;
    }

    /**
     * @return A new item, not yet in the pool: release puts it there.
     */
    public T create() {
        return factory.get();
    }

    public void release(T item) {
        items.remove(item);
        free.push(item);
    }
}
