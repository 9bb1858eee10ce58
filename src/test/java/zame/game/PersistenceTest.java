/*
 * Round-trips persistable game objects through DataWriter and DataReader over an in-memory byte
 * buffer and checks that every field comes back. It also checks that a rocket read back mid-flight
 * advances exactly like the original, and that a ray segment spans to the cell edges.
 */
package zame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zame.game.engine.state.DataReader;
import zame.game.engine.state.DataWriter;
import zame.game.engine.state.Persistable;
import zame.game.projectiles.Bullet;
import zame.game.projectiles.IntTriple;
import zame.game.projectiles.Mover;
import zame.game.projectiles.Ray;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    /**
     * Writes from into a byte array, then reads those bytes into to and returns it typed, so a
     * test can check the copy's fields directly.
     */
    private static <T extends Persistable> T copy(Persistable from, T to) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        from.writeTo(new DataWriter(bytes));
        to.readFrom(new DataReader(new ByteArrayInputStream(bytes.toByteArray())));
        return to;
    }

    @Test
    public void bulletAndIntTripleComeBackEqual() throws IOException {
        Bullet bullet = new Bullet();
        bullet.x = 1.25F;
        bullet.y = -2.5F;
        bullet.velocityX = 0.1F;
        bullet.velocityY = -0.2F;
        bullet.alive = true;
        bullet.age = 7;
        bullet.lifetime = 30;
        Bullet read = copy(bullet, new Bullet());
        assertEquals(1.25F, read.x, 0F);
        assertEquals(-2.5F, read.y, 0F);
        assertEquals(0.1F, read.velocityX, 0F);
        assertEquals(-0.2F, read.velocityY, 0F);
        assertTrue(read.alive);
        assertEquals(7, read.age);
        assertEquals(30, read.lifetime);

        IntTriple triple = new IntTriple();
        triple.first = 1;
        triple.second = -2;
        triple.third = 3;
        IntTriple back = copy(triple, new IntTriple());
        assertEquals(1, back.first);
        assertEquals(-2, back.second);
        assertEquals(3, back.third);

        // A key never written reads 0 or false.
        DataReader empty = new DataReader(new ByteArrayInputStream(new byte[0]));
        assertEquals(0, empty.readInt(1));
        assertFalse(empty.readBoolean(5));
    }

    @Test
    public void aRocketInFlightAdvancesTheSameAfterItIsReadBack() throws IOException {
        Play play = new Play();
        // Selecting weapon 2 and moving the hero one cell along y before firing leaves one rocket
        // in the hero's pool after a single frame.
        play.scene.flow.selected = 2;
        play.scene.flow.move(0F, 1F, 1F);
        play.hold(1, KeyEvent.KEYCODE_DPAD_CENTER);
        Mover rocket = play.hero.pool.items.get(0);
        // The copy goes into a fresh pool item, so both objects exist side by side.
        Mover read = copy(rocket, play.hero.pool.create());
        assertEquals(rocket.weapon, read.weapon);

        // Advancing both once must give the same position, distance travelled and state, which
        // here is 1.
        read.advance();
        rocket.advance();
        assertEquals(rocket.safeX, read.safeX, 0F);
        assertEquals(rocket.safeY, read.safeY, 0F);
        assertEquals(rocket.travelled, read.travelled, 0F);
        assertEquals(rocket.state, read.state);
        assertEquals(1, read.state);
    }

    @Test
    public void raySegmentReachesTheSharedEdges() {
        Ray ray = new Ray();
        ray.setSegment(3, 5, 4, 5, 4, 6);
        // Centre (4.5, 5.5) is the middle of cell (4, 5); startDx -0.5 reaches x 4, the edge
        // shared with cell (3, 5), and endDy 0.5 reaches y 6, the edge shared with (4, 6).
        assertEquals(4.5F, ray.centerX, 0F);
        assertEquals(5.5F, ray.centerY, 0F);
        assertEquals(-0.5F, ray.startDx, 0F);
        assertEquals(0F, ray.startDy, 0F);
        assertEquals(0.5F, ray.endDy, 0F);
        assertTrue(ray.hasStart && ray.hasEnd);
    }
}
