/*
 * Keeps the running Application and the current GameScene in static fields, so code without a
 * Context can reach them. instance is set in onCreate.
 */
package zame.game;

import android.app.Application;

import zame.game.core.GameScene;
import zame.game.feature.analytics.Analytics;

public class App extends Application {
    public static App instance;
    /**
     * The scene now running, set when GameScene is created.
     */
    public static GameScene state;

    public float uiScale = 1F;
    public final Analytics analytics = new Analytics();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
