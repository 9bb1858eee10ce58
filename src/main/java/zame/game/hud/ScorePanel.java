/*
 * Counts up to three values from zero toward targets given to setTargets and draws them as stacked
 * text lines. update advances every shown value on one call out of four, by a step that grows
 * after each advance, and starts a transition whenever a value moved. A nonzero lock state skips
 * counting and moves the flow on instead. draw always shows the limit line at the bottom, then the
 * bonus and count lines above it when their targets are non-negative. attach must run before draw
 * or update.
 */
package zame.game.hud;

import zame.game.base.util.DebugLog;
import zame.game.core.Attachable;
import zame.game.core.GameFlow;
import zame.game.core.GameScene;
import zame.game.engine.graphics.Painter;
import zame.game.engine.graphics.Renderer;
import zame.game.feature.transition.Transition;

public class ScorePanel implements Attachable {
    private GameScene scene;
    private Renderer renderer;
    private Painter textRenderer;
    private float shownCount;
    private float labelY;
    private int delayFrames;
    private int targetCount;
    private int targetBonus;
    private int targetLimit;
    private float shownBonus;
    private float shownLimit;
    private float countStep;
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

    public void setTargets(int count, int bonus, int limit) {
        targetCount = count;
        targetBonus = bonus;
        targetLimit = limit;

        // Every call restarts the count-up from zero with the initial step and no delay.
        shownCount = 0.0f;
        shownBonus = 0.0f;
        shownLimit = 0.0f;
        countStep = 1.0f;
        delayFrames = 0;

        // Each non-negative target lowers the first line by 0.125 so the stack, which draw builds
        // upward in 0.25 steps, stays centred. With count and bonus both set, labelY is -0.25 and
        // the lines sit at -0.25, 0 and 0.25.
        float line = 0.0f;
        if (count >= 0) {
            line -= 0.125f;
        }
        if (bonus >= 0) {
            line -= 0.125f;
        }

        labelY = line;
    }

    public void draw() {
        textRenderer.begin();
        renderer.setColorRgba(1.0f, 1.0f, 1.0f, 1.0f);

        final float LEFT = -scene.aspect + 0.1f;
        final float RIGHT = scene.aspect - 0.1f;
        final float SIZE = 0.225f;
        final float HEIGHT = 0.25f;

        float y = labelY;

        // The limit is always drawn, and its shown value is truncated to int before it is
        // formatted as a time.
        textRenderer.drawText(LEFT, y - 0.125f, RIGHT, y + 0.125f, String.format(textRenderer.labels[8], DebugLog.formatTime((int) shownLimit)), SIZE, 1);
        y += HEIGHT;

        if (targetBonus >= 0) {
            textRenderer.drawText(LEFT, y - 0.125f, RIGHT, y + 0.125f, String.format(textRenderer.labels[7], (int) shownBonus), SIZE, 1);
            y += HEIGHT;
        }

        if (targetCount >= 0) {
            textRenderer.drawText(LEFT, y - 0.125f, RIGHT, y + 0.125f, String.format(textRenderer.labels[6], (int) shownCount), SIZE, 1);
        }

        textRenderer.end();
    }

    public void update() {
        // While the lock state is nonzero, counting is frozen and every call restarts the
        // transition and flow change.
        if (flow.lockState != 0) {
            transition.start(0);
            flow.goTo(3);
            return;
        }

        if (delayFrames > 0) {
            delayFrames--;
            return;
        }

        // Reset to 3, so the three following calls only count down and values advance once every
        // four calls.
        delayFrames = 3;
        boolean moved = false;

        // Math.min stops each value exactly at its target. The step runs 1, 1.2, 1.4, so after
        // three advances the value is 3.6 and is drawn as 3. A negative target never advances
        // because the shown value starts at 0.
        if (shownCount < targetCount) {
            shownCount = Math.min(targetCount, shownCount + countStep);
            moved = true;
        }

        if (shownBonus < targetBonus) {
            shownBonus = Math.min(targetBonus, shownBonus + countStep);
            moved = true;
        }

        if (shownLimit < targetLimit) {
            shownLimit = Math.min(targetLimit, shownLimit + countStep);
            moved = true;
        }

        // The step grows on every advancing call, even when no value moved.
        countStep += 0.2f;

        if (moved) {
            transition.start(16);
        }
    }
}
