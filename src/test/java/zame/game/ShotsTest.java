/*
 * Fires the hero's weapons in the fixed level described below and checks what each shot breaks,
 * kills and leaves behind. It covers hit-scan shots from the primary button or the fire key,
 * rockets that fly from the hero's pool over frames, blasts that reach the hero, and the range
 * rules of Mover.tryMove. The helpers face and fire each run frames, so a test only adds the
 * frames a rocket needs to fly.
 */
package zame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zame.game.projectiles.Mover;
import zame.game.projectiles.Tile;

/**
 * The level: the hero at (1, 1) facing east, a breakable cell at (4, 1) and monsters at (7, 1),
 * (8, 3) behind a wall and (1, 5); a cell that shots pass at (3, 3), a breakable one at (10, 3).
 */
@RunWith(RobolectricTestRunner.class)
public class ShotsTest {
    private static void face(Play play, float degrees) {
        play.hero.setRotation(degrees);
        play.frames(1);
    }

    private static void fire(Play play) {
        play.hold(1, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void primaryButtonFiresAHitScanShotThatBreaksOnceAndKills() {
        Play play = new Play();
        // 35.2, 35.2 lands on the primary button; the shot breaks cell (4, 1) once, leaving one
        // spark, and goes on to kill the monster at (7, 1).
        play.drag(35.2F, 35.2F, 35.2F, 35.2F);
        play.frames(3);
        assertFalse(play.scene.flow.primary);
        assertEquals(0, play.hero.cells[1][4]);
        assertEquals(1, play.scene.flow.broken);
        assertEquals(1, play.scene.renderer.sparks.items.size());
        assertNull(play.scene.grid.tiles[1][7]);
        assertEquals(0, play.hero.cells[1][7]);
        assertEquals(1, play.scene.flow.kills);
    }

    @Test
    public void fireKeyFiresOnceAndTracesLeavePuffs() {
        Play play = new Play();
        play.scene.renderer.showTraces = true;
        face(play, 90F);
        play.hold(5, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(play.scene.flow.fireHeld);
        // Held for five frames yet fired once, the shot leaves three trace puffs.
        assertEquals(3, play.scene.renderer.puffs.items.size());
    }

    @Test
    public void aWallStopsAShot() {
        Play play = new Play();
        // The hero moves two cells along y to (1, 3); the shot passes cell (3, 3), which keeps its
        // value 8, and the wall stops it before the monster at (8, 3), which keeps its 10 health.
        play.scene.flow.move(0F, 1F, 2F);
        fire(play);
        assertEquals(8, play.hero.cells[3][3]);
        assertEquals(10, play.scene.grid.tiles[3][8].health);
    }

    @Test
    public void rocketFliesOverFramesAndExplodesOnAHitOrAtItsRange() {
        Play play = new Play();
        play.scene.flow.selected = 2;
        face(play, 270F);
        fire(play);
        assertEquals(1, play.hero.pool.items.size());
        // Right after firing the rocket is still in flight, so the monster at (1, 5) stands until
        // the frames below.
        assertNotNull(play.scene.grid.tiles[5][1]);
        play.frames(10);
        assertTrue(play.hero.pool.items.isEmpty());
        assertNull(play.scene.grid.tiles[5][1]);
        assertEquals(100, play.scene.flow.health);

        // From (1, 2) east it ends its range at x 9, where the blast reaches (10, 3) and (8, 3).
        play.scene.flow.move(0F, 1F, 1F);
        face(play, 0F);
        fire(play);
        play.frames(20);
        assertEquals(0, play.hero.cells[3][10]);
        assertNull(play.scene.grid.tiles[3][8]);
    }

    @Test
    public void theHeroIsHitByAMonsterNearItAndByItsOwnBlast() {
        Play play = new Play();
        play.scene.flow.move(0F, 1F, 1F);
        play.scene.flow.move(1F, 0F, 5F);
        play.frames(2);
        assertTrue(play.scene.flow.health < 100);

        play = new Play();
        play.scene.flow.selected = 2;
        face(play, 90F);
        fire(play);
        // The hero's own blast costs 20 health: 100 down to 80.
        assertEquals(80, play.scene.flow.health);
    }

    @Test
    public void tracerRules() {
        Play play = new Play();
        Tile monster = play.scene.grid.tiles[1][7];
        // The monster's short shot reaches 1.59: a hit at 1.65 is ignored.
        play.scene.flow.move(1F, 0F, 7.65F);
        assertFalse(Mover.tryMove(play.hero, monster.x, monster.y, 0F, monster, -1, 10, 0));
        assertEquals(100, play.scene.flow.health);
        play.scene.flow.move(-1F, 0F, 0.15F);
        assertTrue(Mover.tryMove(play.hero, monster.x, monster.y, 0F, monster, -1, 10, 0));
        assertTrue(play.scene.flow.health < 100);

        // A rocket launched outside the map finishes at once.
        assertFalse(Mover.tryMove(play.hero, -1F, -1F, 0F, null, 2, 20, 2));
        assertTrue(play.hero.pool.items.isEmpty());
    }
}
