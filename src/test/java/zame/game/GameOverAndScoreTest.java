/*
 * Drives the game-over and level-cleared screens through Play, checking health, kills, tiles and
 * analytics events afterwards. A test either kills the hero or hits every tile, then picks
 * restart, continue or leaving the score with a touch or the fire key. The shared helper gameOver
 * deals 100 damage to the hero and expects mode 4 two frames later, which the tests treat as the
 * game-over screen.
 */
package zame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zame.game.engine.graphics.Renderer;
import zame.game.projectiles.Tile;

/**
 * On the game over screen the secondary button rests at (128, 373) and the extra one at
 * (191, 373), or the secondary alone at (159.5, 373).
 */
@RunWith(RobolectricTestRunner.class)
public class GameOverAndScoreTest {
    /**
     * The texts drawn by the scene's text renderer, read after frames to see which lines a screen
     * showed.
     */
    private static List<String> texts(Play play) {
        return play.scene.textRenderer.texts;
    }

    private static void gameOver(Play play) {
        play.scene.flow.hitHero(100, null);
        play.frames(2);
        assertEquals(4, play.scene.flow.mode);
    }

    @Test
    public void gameOverShowsAndTheSecondaryButtonRestartsTheLevel() {
        Play play = new Play();
        // Hitting the monster at (7, 1) first gives one kill, so a restart shows as kills back at
        // 0 with the monster back, while a continue keeps the kill.
        play.scene.grid.tiles[1][7].hit(100, 0);
        gameOver(play);
        assertTrue(play.scene.extraEnabled);
        assertTrue(texts(play).containsAll(Arrays.asList("Game over", play.scene.textRenderer.labels[10])));

        // The press is held, not released; the two frames let the screen act on it.
        play.drag(60F, 373F, 60F, 373F);
        play.frames(2);
        assertEquals(1, play.scene.flow.mode);
        assertEquals(100, play.scene.flow.health);
        assertEquals(0, play.scene.flow.kills);
        assertNotNull(play.scene.grid.tiles[1][7]);
        assertEquals(Arrays.asList("GameGameOverRestart level"), App.instance.analytics.events);
    }

    @Test
    public void theExtraButtonContinuesOnceWhenTheSettingIsOn() {
        Play play = new Play();
        play.scene.grid.tiles[1][7].hit(100, 0);
        gameOver(play);
        play.drag(260F, 373F, 260F, 373F);
        play.frames(3);
        assertEquals(1, play.scene.flow.mode);
        assertEquals(100, play.scene.flow.health);
        assertEquals(1, play.scene.flow.kills);
        assertFalse(play.scene.touchState.pendingContinue);
        assertEquals(Arrays.asList("GameGameOverContinueRewarded level"), App.instance.analytics.events);
        // Lifts the finger, so the press on the second game-over screen starts fresh.
        play.release();

        // No continue is pending now: one centred button restarts.
        gameOver(play);
        assertFalse(play.scene.extraEnabled);
        assertTrue(texts(play).contains(play.scene.textRenderer.labels[12]));
        // 159.5 is the centre of the lone secondary button given in the class comment.
        play.drag(159.5F, 373F, 159.5F, 373F);
        play.frames(2);
        assertEquals(1, play.scene.flow.mode);
        assertEquals(0, play.scene.flow.kills);
    }

    @Test
    public void withTheSettingOffTheExtraButtonIsDimAndRefuses() {
        Play play = new Play("extraButton", false);
        gameOver(play);
        boolean dim = false;
        for (Renderer.Icon icon : play.scene.renderer.icons) {
            // Large texture 64 drawn at alpha 0.125 marks the extra button as dim.
            dim |= icon.large && icon.tex == 64 && icon.alpha == 0.125F;
        }
        assertTrue(dim);
        play.drag(260F, 373F, 260F, 373F);
        play.frames(3);
        assertEquals(4, play.scene.flow.mode);
        assertTrue(App.instance.analytics.events.isEmpty());
    }

    @Test
    public void theLastKillShowsTheScoreAndAFirePressLeavesIt() {
        Play play = new Play();
        // About 130 frames of 16 ms, roughly 2 s, pass before the shot and the hits, which Time:
        // 0:02 reflects; the primary button's shot kills the first monster and the loop hits every
        // tile left, giving 3 kills.
        play.frames(130);
        play.drag(35.2F, 35.2F, 35.2F, 35.2F);
        play.frames(2);
        play.release();
        for (Tile[] row : play.scene.grid.tiles) {
            for (Tile tile : row) {
                if (tile != null) {
                    tile.hit(100, 0);
                }
            }
        }
        play.frames(40);
        assertTrue(play.scene.flow.cleared);
        assertTrue(texts(play).containsAll(Arrays.asList("Kills: 3", "Bonus: 1", "Time: 0:02")));

        // A negative count or bonus hides its line.
        play.scene.scorePanel.setTargets(-1, -1, 5);
        play.frames(1);
        // With both lines hidden, only the time line is drawn.
        assertEquals(1, texts(play).size());

        // The fire key leaves the score screen and starts the level again, so kills reset and the
        // first monster is back.
        play.hold(1, KeyEvent.KEYCODE_DPAD_CENTER);
        play.frames(1);
        assertFalse(play.scene.flow.cleared);
        assertEquals(0, play.scene.flow.kills);
        assertNotNull(play.scene.grid.tiles[1][7]);
    }

    @Test
    public void pressBitsShowTheHelpOverlayAndTouchBitsHideBlockedControls() {
        Play play = new Play();
        play.scene.touchState.pressBits = 1;
        play.frames(1);
        assertTrue(texts(play).containsAll(Arrays.asList("Move", "Turn and speed", "Fire", "Weapon")));
        assertTrue(play.scene.renderer.quads > 0);
        assertTrue(play.scene.inputHub.members.size() == 1 && play.scene.layerHub.members.size() == 1);

        // With these touch bits set, the large joystick icon, texture 60, is no longer drawn.
        play.scene.touchState.touchBits = 15361;
        play.frames(1);
        for (Renderer.Icon icon : play.scene.renderer.icons) {
            assertFalse(icon.large && icon.tex == 60);
        }
    }
}
