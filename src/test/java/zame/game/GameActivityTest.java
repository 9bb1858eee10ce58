/*
 * Starts the game screen, runs ten 16 ms frames (160 ms of main-looper time) and checks that the
 * first level has loaded and that the play controls were drawn.
 */
package zame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zame.game.core.GameScene;
import zame.game.engine.graphics.Renderer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void startsLoadsTheLevelAndDrawsThePlayControls() {
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));

        GameScene scene = App.state;
        // The hero stands at the centre of cell (1, 1), hence 1.5 on both axes, and that cell of
        // the actor's grid holds 32.
        assertEquals(1.5F, scene.actor.heroX, 0F);
        assertEquals(1.5F, scene.actor.heroY, 0F);
        assertEquals(32, scene.actor.cells[1][1]);
        assertEquals(1, scene.flow.mode);

        // Primary button (1), slider anchor (2), joystick (60), choice row (40 + weapon).
        boolean primary = false, slider = false, joystick = false, choice = false;
        // Each flag ORs over every icon the renderer kept from the last frame, so one matching
        // icon anywhere in the list is enough; 42 is 40 + 2 by the rule above.
        for (Renderer.Icon icon : scene.renderer.icons) {
            primary |= !icon.large && icon.tex == 1;
            slider |= !icon.large && icon.tex == 2;
            joystick |= icon.large && icon.tex == 60;
            choice |= !icon.large && icon.tex == 42;
        }
        assertTrue(primary && slider && joystick && choice);
    }
}
