package zame.game.core;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds what registered with it, each once.
 */
public class Hub {
    public final Set<Object> members = new LinkedHashSet<>();

    public void register(Object member) {
        members.add(member);
    }

    public void attachLayer(Object layer) {
        members.add(layer);
    }
}
