package zame.game.core;

import android.content.res.Resources;
import android.os.SystemClock;

import java.util.Random;

import zame.game.App;
import zame.game.R;
import zame.game.core.level.Actor;
import zame.game.core.state.LevelState;
import zame.game.core.world.Grid;
import zame.game.core.world.Renderer2;
import zame.game.engine.graphics.Painter;
import zame.game.engine.sound.SoundPlayer;
import zame.game.engine.state.Pool;
import zame.game.feature.transition.Transition;
import zame.game.hud.GameOverScreen;
import zame.game.hud.ScorePanel;
import zame.game.input.InputHandler;
import zame.game.projectiles.Mover;

/**
 * Holds the parts of a running game and runs them: update, then draw, once a frame.
 */
public class GameScene {
    public final Resources resources;
    public final GameConfig config = new GameConfig();
    public final GameFlow flow;
    /**
     * The hero and its level.
     */
    public final Actor actor;
    public final Grid grid = new Grid();
    public final Renderer2 renderer = new Renderer2();
    public final Painter textRenderer;
    public final Transition transition = new Transition();
    public final LevelState touchState = new LevelState();
    public final SoundPlayer soundPlayer = new SoundPlayer();
    public final Hub inputHub = new Hub();
    public final Hub layerHub = new Hub();
    public final Random random = new Random();
    public final InputHandler inputHandler;
    public final ScorePanel scorePanel = new ScorePanel();
    public final GameOverScreen gameOverScreen = new GameOverScreen();

    public final int width;
    public final int height;
    public final float aspect;
    /**
     * True on small screens, where the slider's hit box is smaller.
     */
    public final boolean compact;
    /**
     * A continue is pending: game over shows the extra button.
     */
    public boolean extraEnabled;
    public long frameTime;
    /**
     * Direction of the hero's rotation, redone from it each update once the controls have run.
     */
    public float cosA;
    public float sinA;
    public boolean dirty;
    /**
     * No flash effect runs here, so a pressed button always shows pressed.
     */
    public int flashPhase;

    private int nextStep;

    public GameScene(Resources resources, int width, int height) {
        App.state = this;
        this.resources = resources;
        this.width = width;
        this.height = height;
        aspect = (float) width / height;
        compact = resources.getConfiguration().smallestScreenWidthDp < 360;
        textRenderer = new Painter(resources.getStringArray(R.array.labels));
        actor = new Actor(new Pool<>(() -> {
            Mover mover = new Mover();
            mover.attach(this);
            return mover;
        }));
        flow = new GameFlow(this);
        inputHandler = InputHandler.create(config.joystickMode == 1);
        inputHandler.attach(this);
        scorePanel.attach(this);
        gameOverScreen.attach(this);
        frameTime = SystemClock.uptimeMillis();
        flow.goTo(1);
        inputHandler.resize();
    }

    public void update() {
        frameTime = SystemClock.uptimeMillis();

        if (nextStep != 0) {
            flow.goTo(nextStep);
            nextStep = 0;
        }

        if (flow.mode == 4) {
            gameOverScreen.handleInput();
        } else {
            inputHandler.update();
            inputHandler.end();
            turn();
            flow.update();
        }
    }

    public void draw() {
        renderer.clear();
        textRenderer.texts.clear();
        inputHandler.draw(true, frameTime);

        if (flow.mode == 4) {
            gameOverScreen.draw();
        } else if (flow.cleared) {
            scorePanel.draw();
        }
    }

    void turn() {
        double angle = Math.toRadians(actor.rotation);
        cosA = (float) Math.cos(angle);
        sinA = (float) Math.sin(angle);
        dirty = false;
    }

    /**
     * @return Damage of a hit of the given power at dist cells, less with distance and at least 1.
     */
    public int calcDamage(int power, float dist) {
        return Math.max(1, (int) (power / (1F + dist * 0.1F)));
    }

    /**
     * Goes to the step (see GameFlow.goTo) once the transition has run, at the next update.
     */
    public void transitionTo(int step) {
        nextStep = step;
    }
}
