package zame.game.projectiles;

import zame.game.App;
import zame.game.core.GameScene;
import zame.game.core.level.Actor;

public final class Blasts {
    private Blasts() {
    }

    /**
     * Damages the monsters and the hero within range cells of (x, y), less with distance, and
     * breaks the breakable cells there. slot is the weapon's, which a blast does not use.
     */
    public static void explode(Actor map, float x, float y, Tile source, int slot, int power, int range) {
        GameScene scene = App.state;

        for (int cy = Math.max(0, (int) (y - range)); cy <= Math.min(map.height - 1, (int) (y + range)); cy++) {
            for (int cx = Math.max(0, (int) (x - range)); cx <= Math.min(map.width - 1, (int) (x + range)); cx++) {
                float dist = (float) Math.hypot(cx + 0.5F - x, cy + 0.5F - y);

                if (dist > range) {
                    continue;
                }

                Tile tile = scene.grid.tiles[cy][cx];

                if (tile != null) {
                    tile.hit(scene.calcDamage(power, dist), range);
                }

                if ((map.cells[cy][cx] & 32768) != 0) {
                    breakCell(map, cx, cy, power);
                }
            }
        }

        float heroDist = (float) Math.hypot(map.heroX - x, map.heroY - y);

        if (heroDist <= range) {
            scene.flow.hitHero(scene.calcDamage(power, heroDist), source);
        }
    }

    /**
     * The cell loses its breakable bit 32768 and counts as broken. power is the shot's, and any
     * power breaks a cell.
     */
    public static void breakCell(Actor map, int x, int y, int power) {
        map.cells[y][x] &= ~32768;
        App.state.flow.broken++;
    }
}
