package zame.game.projectiles;

import zame.game.engine.state.PoolItem;

public class Ray extends PoolItem<Ray> {
    public float endDx;
    public float endDy;
    public int cellX;
    public int cellY;
    public boolean hasStart;
    public boolean hasEnd;
    public float centerX;
    public float centerY;
    public float startDx;
    public float startDy;

    /**
     * Deltas are half the offset to the neighbouring cell, so they reach the shared edge. Start
     * (3,5) with cell (4,5) gives startDx -0.5, the left edge at x 4.0. hasStart is true when the
     * start differs from the cell, hasEnd when the end does.
     */
    public void setSegment(int startX, int startY, int cx, int cy, int endX, int endY) {
        cellX = cx;
        cellY = cy;
        centerX = cx + 0.5f;
        centerY = cy + 0.5f;
        hasStart = startX != cx || startY != cy;
        hasEnd = endX != cx || endY != cy;
        startDx = (startX - cx) * 0.5f;
        startDy = (startY - cy) * 0.5f;
        endDx = (endX - cx) * 0.5f;
        endDy = (endY - cy) * 0.5f;
    }
}
