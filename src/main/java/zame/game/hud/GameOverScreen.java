/*
 * Shows a two-line text screen and reacts to two action flags kept in the shared game flow. draw
 * centres both labels between side margins, and picks the second label from the extra-option and
 * handedness settings. handleInput logs an analytics event for each raised flag, starts a fade
 * transition and then moves the flow or scene on. attach must run first because both methods use
 * only the references it stores.
 */
package zame.game.hud;

import zame.game.App;
import zame.game.core.Attachable;
import zame.game.core.GameFlow;
import zame.game.core.GameScene;
import zame.game.engine.graphics.Painter;
import zame.game.engine.graphics.Renderer;
import zame.game.feature.transition.Transition;

public class GameOverScreen implements Attachable {
    private GameScene scene;
    private Renderer renderer;
    private Painter textRenderer;
    private Transition transition;
    private GameFlow flow;

    @Override
    public void attach(GameScene gameScene) {
        scene = gameScene;
        renderer = gameScene.renderer;
        textRenderer = gameScene.textRenderer;
        transition = gameScene.transition;
        flow = gameScene.flow;
    }

    public void draw() {
        textRenderer.begin();
        renderer.setColorRgba(1.0f, 1.0f, 1.0f, 1.0f);

        // Margins of 0.1 inside the visible width: with aspect 1.5 the text spans x from -1.4 to
        // 1.4.
        final float LEFT = -scene.aspect + 0.1f;
        final float RIGHT = scene.aspect - 0.1f;

        textRenderer.drawText(LEFT, 0.5f, RIGHT, 0.8f, textRenderer.labels[9], 0.25f, 1);

        int retryLabel;
        if (scene.extraEnabled) {
            retryLabel = scene.config.leftHanded ? 11 : 10;
        } else {
            retryLabel = 12;
        }

        textRenderer.drawText(LEFT, 0.2f, RIGHT, 0.5f, textRenderer.labels[retryLabel], 0.25f, 1);

        textRenderer.end();
    }

    public void handleInput() {
        if (flow.secondary) {
            App.instance.analytics.logEvent("GameGameOverRestart", scene.touchState.analyticsTag);
            transition.start(0);
            transition.setStyle(Transition.DEFAULT_FADE);
            flow.goTo(1);
        }

        // This check is independent of the one above, so if both flags are set in one call both
        // branches run.
        if (flow.extra) {
            App.instance.analytics.logEvent("GameGameOverContinueRewarded", scene.touchState.analyticsTag);
            transition.start(0);
            transition.setStyle(Transition.DEFAULT_FADE);

            scene.touchState.pendingContinue = false;
            scene.transitionTo(3);
        }
    }
}
