package zame.game.core.world;

import zame.game.projectiles.Tile;

/**
 * What stands in the cells besides their bits, indexed [y][x] like the level's cells.
 */
public class Grid {
    public Tile[][] tiles;
    public Tile[][] fallbackTiles;
    /**
     * The traceId that last broke each cell.
     */
    public int[][] hitMarks;
    public int traceId;
}
