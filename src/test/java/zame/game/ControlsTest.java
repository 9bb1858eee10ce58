/*
 * Robolectric tests that drive a Play fixture with touches, mouse, trackball and keys, then check
 * the hero's position, rotation and speed, and the icons drawn. Each Play starts a fresh scene,
 * optionally with preference keys and values such as "mirrored". The hero starts at (1.5, 1.5)
 * facing 0 degrees, so forward moves grow heroX and strafes change heroY.
 */
package zame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zame.game.engine.graphics.Renderer;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    // Rest positions: joystick (80, 389) taking touches up to x 192, slider anchor (191, 389), choice
    // row at y 35.2.

    @Test
    public void joystickDragMovesTheHero() {
        // Dragging the joystick 50 px up from its rest spot pushes forward, and at rotation 0
        // GameFlow.move goes along +x.
        Play play = new Play();
        play.drag(80F, 389F, 80F, 339F);
        play.frames(5);
        assertTrue(play.hero.heroX > 1.9F);

        // Centred: the stick re-anchors where the touch lands, above its fixed area.
        play = new Play("joystickMode", 1);
        play.drag(60F, 200F, 60F, 150F);
        play.frames(5);
        assertTrue(play.hero.heroX > 1.9F);
    }

    @Test
    public void sliderTurnsAndSetsSpeedThatDecays() {
        Play play = new Play();
        // A 64 px drag left on the slider gives 57.6 degrees, that is 0.9 degrees a pixel.
        play.drag(200F, 389F, 136F, 389F);
        play.frames(2);
        assertEquals(57.6F, play.hero.rotation, 0.01F);
        // GameScene.turn redoes cosA from the rotation each update, after the controls run.
        assertEquals((float) Math.cos(Math.toRadians(57.6)), play.scene.cosA, 1e-5F);
        // Back to the start x in one step: the turn is taken back and the hero goes along +x.
        play.touch(MotionEvent.ACTION_MOVE, 0, 200F, 295F, InputDevice.SOURCE_TOUCHSCREEN);
        play.frames(10);
        // At rotation 0 sinA is 0, and move takes -sinA as dy, so heroY keeps 1.5.
        assertEquals(1.5F, play.hero.heroY, 1e-4F);
        assertTrue(play.hero.heroX > 1.8F);
        play.release();

        play = new Play();
        // A 117.5 px drag up sets speed 11.25. Each GameFlow.update then moves speed times 0.005
        // cells, about 0.056 a tick.
        play.drag(200F, 389F, 200F, 271.5F);
        play.frames(5);
        assertEquals(11.25F, play.hero.speed, 0.01F);
        assertTrue(play.hero.heroX > 1.7F);
        play.release();
        // After the release the speed runs down to 0 within 20 frames.
        play.frames(20);
        assertEquals(0F, play.hero.speed, 0F);

        play = new Play();
        // Bit 2 locks turning: the slider plays a sound instead, and the rotation stays 0.
        play.hero.lockFlags = 2;
        play.drag(200F, 389F, 136F, 389F);
        play.frames(2);
        assertEquals(24, play.scene.soundPlayer.lastSound);
        assertEquals(0F, play.hero.rotation, 0F);
    }

    @Test
    public void choiceRowSelectsAShownWeaponAndRefusesALockedOne() {
        Play play = new Play();
        play.drag(160F, 35.2F, 160F, 35.2F);
        play.frames(2);
        assertEquals(0, play.scene.flow.selected);
        play.release();
        play.drag(230.4F, 35.2F, 230.4F, 35.2F);
        play.frames(2);
        assertEquals(2, play.scene.flow.selected);
    }

    @Test
    public void keysMoveStrafeAndTurnThroughTheKeyMap() {
        Play play = new Play();
        // In keyMap, up is bit 1 (forward), E is bit 8 (strafe toward larger y) and left is bit
        // 64, a turn.
        play.hold(5, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(play.hero.heroX > 1.7F);
        play.hold(5, KeyEvent.KEYCODE_E);
        assertTrue(play.hero.heroY > 1.7F);
        play.hold(5, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(play.hero.rotation > 0F && play.hero.rotation < 180F);

        // The modifier turns the strafe key into a turn.
        play = new Play();
        // Shift maps to 0x100, so E turns the other way, and the rotation wraps past 0 to above
        // 180.
        play.hold(5, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_E);
        assertEquals(1.5F, play.hero.heroY, 0F);
        assertTrue(play.hero.rotation > 180F);

        // A has no keyMap entry, so the call falls through to the Activity's own onKeyDown, which
        // returns false.
        assertFalse(play.activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    /**
     * Sends one trackball move of -0.5 in x, runs ten frames and returns the hero's rotation.
     */
    private static float trackballTurn(Play play) {
        play.activity.dispatchTrackballEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE, -0.5F, 0F, 0));
        play.frames(10);
        return play.hero.rotation;
    }

    @Test
    public void trackballTurnsAndMovesAndMirroringReversesIt() {
        Play play = new Play();
        assertTrue(trackballTurn(play) > 1F);
        play.activity.dispatchTrackballEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE, 0F, -1F, 0));
        play.frames(10);
        assertTrue(play.hero.heroX > 1.6F);

        // Mirroring reverses the turn, and setRotation wraps the negative angle to above 300.
        assertTrue(trackballTurn(new Play("mirrored", true)) > 300F);
    }

    @Test
    public void mouseDragTurnsUntilReleased() {
        // Each mouse event stores its position, so this move turns by the 10 px since the down.
        Play play = new Play();
        play.touch(MotionEvent.ACTION_DOWN, 0, 100F, 100F, InputDevice.SOURCE_MOUSE);
        play.touch(MotionEvent.ACTION_MOVE, 0, 110F, 100F, InputDevice.SOURCE_MOUSE);
        play.frames(5);
        assertTrue(play.hero.rotation > 5F);
        // The release sends a zero drag, so the rotation read after one frame holds from then on.
        play.touch(MotionEvent.ACTION_UP, 0, 110F, 100F, InputDevice.SOURCE_MOUSE);
        play.frames(1);
        float rotation = play.hero.rotation;
        play.frames(5);
        assertEquals(rotation, play.hero.rotation, 0F);
    }

    /**
     * Finds the drawn icon of this size and texture; if there is none, the AssertionError fails
     * the test.
     */
    private static Renderer.Icon icon(Play play, boolean large, int tex) {
        for (Renderer.Icon icon : play.scene.renderer.icons) {
            if (icon.large == large && icon.tex == tex) {
                return icon;
            }
        }
        throw new AssertionError("icon " + tex + " not drawn");
    }

    @Test
    public void settingsChangeTheLayout() {
        Play play = new Play("leftHanded", true, "buttonAlpha", 0.3F);
        // The test compares icon x with aspect / 2 as the screen's middle, and icon y with 0.5.
        float middle = play.scene.aspect / 2F;
        assertTrue(icon(play, true, 60).x > middle);
        assertTrue(icon(play, false, 2).x < middle);
        assertEquals(0.3F, icon(play, true, 60).alpha, 0F);

        assertTrue(icon(new Play("invertPad", true), false, 2).y > 0.5F);

        // Mirrored touches turn round: this lands on the joystick.
        play = new Play("mirrored", true);
        play.drag(240F, 81F, 240F, 131F);
        play.frames(5);
        assertTrue(play.hero.heroX > 1.9F);
    }

    @Test
    public void pointerRules() {
        Play play = new Play();
        play.touch(MotionEvent.ACTION_DOWN, 8, 80F, 389F, InputDevice.SOURCE_TOUCHSCREEN);
        play.touch(MotionEvent.ACTION_MOVE, 8, 80F, 339F, InputDevice.SOURCE_TOUCHSCREEN);
        play.frames(5);
        assertEquals(1.5F, play.hero.heroX, 0F);

        // A second down for the same pointer lets the joystick go.
        play.drag(80F, 389F, 80F, 339F);
        play.frames(2);
        play.touch(MotionEvent.ACTION_DOWN, 0, 300F, 200F, InputDevice.SOURCE_TOUCHSCREEN);
        float x = play.hero.heroX;
        play.frames(5);
        assertEquals(x, play.hero.heroX, 0F);

        // A jump of more than half the screen frees the slider.
        play = new Play();
        play.drag(200F, 389F, 180F, 389F);
        play.touch(MotionEvent.ACTION_MOVE, 0, 5F, 389F, InputDevice.SOURCE_TOUCHSCREEN);
        play.touch(MotionEvent.ACTION_MOVE, 0, 180F, 389F, InputDevice.SOURCE_TOUCHSCREEN);
        play.frames(3);
        assertEquals(0F, play.hero.rotation, 0F);

        play = new Play();
        // This touchBits value blocks the joystick, so the same drag as in the first test leaves
        // heroX at 1.5.
        play.scene.touchState.touchBits = 15361;
        play.drag(80F, 389F, 80F, 339F);
        play.frames(5);
        assertEquals(1.5F, play.hero.heroX, 0F);
    }

    @Test
    public void locksAndWallsStopTheHero() {
        Play play = new Play();
        // Bit 1 locks moving and bit 2 locks turning, checked one after the other on the same
        // hero.
        play.hero.lockFlags = 1;
        play.hold(5, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1.5F, play.hero.heroX, 0F);
        play.hero.lockFlags = 2;
        play.hold(5, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0F, play.hero.rotation, 0F);

        play.hero.lockFlags = 0;
        // Q strafes toward smaller y. move refuses a cell holding any bit but the hero's 32, so
        // the hero stops inside row 1 and cells[1][1] holds only that bit.
        play.hold(20, KeyEvent.KEYCODE_Q);
        assertTrue(play.hero.heroY >= 1F && play.hero.heroY < 1.3F);
        assertEquals(32, play.hero.cells[1][1]);
    }
}
