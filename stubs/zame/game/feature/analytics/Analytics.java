// Stand-in for the analytics service, which is not part of this project: it sends nothing and keeps
// each event as "name tag", for a caller to see.
package zame.game.feature.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    public final List<String> events = new ArrayList<>();

    public void logEvent(String name, String tag) {
        events.add(name + " " + tag);
    }
}
