/*
 * Moves a pooled shot across a cell grid one step per advance call, tracing each step through map
 * cells to find tiles, the hero, breakable cells and walls, then applying damage or an explosion
 * where it stops. attach must run before advance so that map, grid, flow, owner and renderer are
 * set, and launch or readFrom must set slot, kind and angle so that updateDirection can pick a
 * WeaponType and a direction. state goes from 0 after launch to 1 in flight and 2 when finished.
 * tryMove launches a shot and advances it once, returning the item to the pool if it already
 * finished. Every trace reuses the same three Hit objects, so a returned Hit holds only until the
 * next trace.
 */
package zame.game.projectiles;

import java.io.IOException;
import zame.game.core.GameFlow;
import zame.game.core.GameScene;
import zame.game.core.Attachable;
import zame.game.core.level.Actor;
import zame.game.core.world.Grid;
import zame.game.core.world.Renderer2;
import zame.game.engine.state.DataReader;
import zame.game.engine.state.DataWriter;
import zame.game.engine.state.Persistable;
import zame.game.engine.state.PoolItem;

public class Mover extends PoolItem<Mover> implements Attachable, Persistable {
    /**
     * Indexed by slot, so slot must be 0 to 2. Arguments are speed, range, frame, explodesOnHit,
     * explodesAtRange. speed is the distance moved per advance, and frame is the base sprite frame,
     * or -1 for none.
     */
    private static final WeaponType[] weaponTypes = new WeaponType[]{new WeaponType(50.0f, 100.0f, -1, false, false), new WeaponType(50.0f, 100.0f, -1, false, false), new WeaponType(0.5f, 8.0f, 0, true, true)};
    /**
     * Used when slot is negative: index 0 when the shot has no target tile, 1 otherwise. Their
     * speed equals their range, so after one advance travelled is 1.4 or 1.59, which is not below
     * range - 0.1, and the shot ends.
     */
    private static final WeaponType[] bulletTypes = new WeaponType[]{new WeaponType(1.4f, 1.4f, -1, false, false), new WeaponType(1.59f, 1.59f, -1, false, false)};
    private Actor map;
    private int power;
    private int range;
    private GameFlow flow;
    private Grid grid;
    private Renderer2 renderer;
    private GameScene owner;
    private int angleDeg;
    /**
     * hitH collects the column march result and hitV the row march result; noHit, kind 1, is
     * returned when the start lies outside the map or both marches leave it.
     */
    private final Hit hitH = new Hit(0);
    private final Hit hitV = new Hit(0);
    private final Hit noHit = new Hit(1);
    private float stepX;
    private float stepY;
    /**
     * Sum of the step lengths taken, compared with weapon.range - 0.1 to end the shot.
     */
    public float travelled;
    public int state;
    public int kind;
    /**
     * safeX and safeY are the last point reached without a hit, and each step starts from there;
     * posX and posY stay at the launch point.
     */
    public float safeY;
    public float posX;
    public float posY;
    /**
     * Target tile given at launch, or null; kind is its type or -1.
     */
    public Tile target;
    private float dirX;
    private float dirY;
    public WeaponType weapon;

    /**
     * kind is 0 for nothing found, 1 for leaving the map, 2 for a solid cell, 3 for a breakable or
     * passable cell that stops an exploding weapon, 4 for a tile and 5 for the hero.
     */
    public static class Hit {
        float y;
        int kind;
        Tile target;
        float x;
        float hitX;
        float hitY;

        Hit(int kind2) {
            kind = kind2;
        }
    }

    private int slot;
    public float safeX;
    private float angle;

    public static class WeaponType {
        float speed;
        public float range;
        int frame;
        boolean explodesOnHit;
        boolean explodesAtRange;

        WeaponType(float speed, float range, int frame, boolean explodesOnHit, boolean explodesAtRange) {
            this.speed = speed;
            this.range = range;
            this.frame = frame;
            this.explodesOnHit = explodesOnHit;
            this.explodesAtRange = explodesAtRange;
        }
    }

    /**
     * Returns true only when the first step hits something that applyHit accepts. A shot that
     * finished at once is released back to the pool; otherwise it stays obtained for later advance
     * calls. An empty pool grows by one item.
     */
    public static boolean tryMove(Actor actor, float x, float y, float angle2, Tile source2, int slot2, int power2, int range2) {
        Mover mover = actor.pool.obtain();
        if (mover == null) {
            actor.pool.release(actor.pool.create());
            mover = actor.pool.obtain();
        }
        mover.launch(x, y, angle2, source2, slot2, power2, range2);
        boolean result = mover.advance();
        if (mover.state == 2) {
            actor.pool.release(mover);
        }
        return result;
    }

    @Override
    public void attach(GameScene scene) {
        owner = scene;
        map = scene.actor;
        flow = scene.flow;
        grid = scene.grid;
        renderer = scene.renderer;
    }

    /**
     * weapon, the direction fields and target are not written; readFrom rebuilds weapon and
     * direction through updateDirection, and leaves target as it was.
     */
    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeFloat(1, safeX);
        out.writeFloat(2, safeY);
        out.writeFloat(3, angle);
        out.writeInt(4, kind);
        out.writeInt(5, slot);
        out.writeInt(6, power);
        out.writeInt(7, range);
        out.writeInt(8, state);
        out.writeFloat(9, travelled);
        out.writeFloat(10, posX);
        out.writeFloat(11, posY);
    }

    @Override
    public void readFrom(DataReader in) {
        safeX = in.readFloat(1);
        safeY = in.readFloat(2);
        angle = in.readFloat(3);
        kind = in.readInt(4);
        slot = in.readInt(5);
        power = in.readInt(6);
        range = in.readInt(7);
        state = in.readInt(8);
        travelled = in.readFloat(9);
        posX = in.readFloat(10);
        posY = in.readFloat(11);
        updateDirection();
    }

    private void updateDirection() {
        // 57.29578 converts radians to degrees, and adding 360 before % keeps the result
        // non-negative down to -360 degrees: angle -1.5708 gives -90, then 270.
        angleDeg = ((int) (57.29578f * angle) + 360) % 360;
        dirX = (float) Math.cos(angle);
        // dirY is negated, so a positive angle points toward smaller y.
        dirY = -((float) Math.sin(angle));
        if (slot < 0) {
            weapon = bulletTypes[kind < 0 ? 0 : 1];
        } else {
            weapon = weaponTypes[slot];
        }
        // stepX and stepY are the direction turned a quarter turn and scaled to length 0.1;
        // advance traces rays shifted by plus and minus this vector, which gives the shot a width
        // of 0.2.
        stepX = (-dirY) * 0.1f;
        stepY = dirX * 0.1f;
    }

    public int currentFrame() {
        // Returns -1 when finished or when the weapon has no sprite. Otherwise adds one of four
        // quarters of the angle between map.rotation and angleDeg, both in degrees. rotation 90
        // with angleDeg 270 gives (90 + 405 - 270) % 360 / 90 = 2.
        if (state == 2 || weapon.frame < 0) return -1;
        return weapon.frame + ((((((int) map.rotation) + 360) + 45) - angleDeg) % 360) / 90;
    }

    /**
     * Resets a pooled item for a new shot: both the safe point and the launch point start at (x,
     * y), travelled and state go back to 0, and a null target gives kind -1, so updateDirection
     * picks bulletTypes[0] when slot is negative.
     */
    public void launch(float x, float y, float angle2, Tile target2, int slot2, int power2, int range2) {
        posX = x;
        posY = y;
        safeX = x;
        safeY = y;
        angle = angle2;
        target = target2;
        kind = target2 == null ? -1 : target2.type;
        slot = slot2;
        power = power2;
        range = range2;
        travelled = 0.0f;
        state = 0;
        updateDirection();
    }

    // Whether the ray from (x0, y0) along the direction passes within 0.2 of (cx, cy),
    // ignoring points closer than 0.25 to the launch position.
    private boolean passesNear(float x0, float y0, float cx, float cy) {
        float dx = cx - posX;
        float dy = cy - posY;
        if (dx * dx + dy * dy < 0.0625f) return false;
        float ux = x0 - cx;
        float uy = y0 - cy;
        // Solves |u + t * dir|^2 = 0.04 for t: linear is b = 2 dir·u, quadruple is 4a with a =
        // |dir|^2, and constant is c, where 0.040000003 is 0.2 squared.
        float linear = (dirX * ux + dirY * uy) * 2.0f;
        float quadruple = (dirX * dirX + dirY * dirY) * 4.0f;
        float constant = (ux * ux + uy * uy) - 0.040000003f;
        // When the start is outside the circle and the ray does not head toward it, any root lies
        // behind the start, so there is no hit.
        if (linear >= 0.0f && constant >= 0.0f) return false;
        float discriminant = (linear * linear) - (quadruple * constant);
        // A non-negative discriminant means the line meets the circle of radius 0.2.
        return discriminant >= 0.0f;
    }

    /**
     * Returns true only when this step hit something that applyHit accepted; a finished shot
     * returns false at once.
     */
    public boolean advance() {
        if (state > 1) return false;
        // A new traceId per step lets each breakable cell break at most once across the three
        // traces of this step.
        grid.traceId++;
        float step = weapon.speed;
        // The first step is at least 0.3 long; slot 2 moves 0.5, so this floor changes nothing
        // there.
        if (state == 0) step = Math.max(0.3f, step);
        float nx = safeX + dirX * step;
        float ny = safeY + dirY * step;
        // The traced segment reaches 0.1 beyond the new point, so a wall just past it is found on
        // this step.
        float fx = nx + dirX * 0.1f;
        float fy = ny + dirY * 0.1f;
        // Traces the side shifted by +step first, then the side shifted by -step, then the centre;
        // the first accepted hit ends the shot.
        Hit traceP = traceRay(safeX + stepX, safeY + stepY, fx + stepX, fy + stepY);
        if (traceP != null && applyHit(traceP)) {
            finish();
            return true;
        }
        Hit traceM = traceRay(safeX - stepX, safeY - stepY, fx - stepX, fy - stepY);
        if (traceM != null && applyHit(traceM)) {
            finish();
            return true;
        }
        Hit trace = traceRay(safeX, safeY, fx, fy);
        if (trace != null && applyHit(trace)) {
            finish();
            return true;
        } else if (trace != null && traceP != null && traceM != null) {
            // A centre result other than kind 1 here is a wall or a hit that applyHit rejected.
            if (trace.kind != 1) {
                // Snaps to the centre of the cell half a unit back along the path, so that finish
                // explodes there: a hit at x 5.0 moving toward larger x gives floor(4.5) + 0.5 =
                // 4.5.
                safeX = (float) Math.floor(trace.x - (0.5f * dirX)) + 0.5f;
                safeY = (float) Math.floor(trace.y - (0.5f * dirY)) + 0.5f;
                finish();
                return false;
            }
        } else {
            // Slot 2 moves 0.5 per step with range 8: after 15 steps travelled is 7.5, below 7.9,
            // and the 16th step reaches 8.0 and ends the shot.
            travelled += step;
            if (travelled < weapon.range - 0.1f) {
                safeX = nx;
                safeY = ny;
                state = 1;
                return false;
            }
            // At the end of its range a weapon that explodes there goes through finish; others just
            // end.
            if (weapon.explodesAtRange) {
                finish();
                return false;
            }
        }
        // Reached when the centre trace left the map while both side traces were blocked, or when
        // the range ran out for a weapon that does not explode at range.
        state = 2;
        return false;
    }

    private void finish() {
        // Only weapons that explode on a hit and were launched from a slot explode. Every call
        // finishes the shot.
        if (weapon.explodesOnHit && slot >= 0) {
            // Explodes at safeX and safeY, so callers set the stop point before calling.
            Blasts.explode(map, safeX, safeY, target, slot, power, range);
        }
        state = 2;
    }

    private boolean applyHit(Hit hit) {
        // Kinds 1 (off the map) and 2 (solid) are never accepted, and advance goes on to the next
        // trace.
        if (hit.kind < 3) return false;
        // Weapons that explode on a hit deal no direct damage here; their hit only stops the shot.
        if (!weapon.explodesOnHit) {
            float px = hit.hitX - posX;
            float py = hit.hitY - posY;
            // The distance is measured from the launch point, not from the safe point; hits beyond
            // weapon.range are rejected.
            float dist = (float) Math.sqrt(px * px + py * py);
            if (dist > weapon.range) return false;
            int damage = owner.calcDamage(power, dist);
            // A tile takes damage with the shot's range, and the hero is hit through flow together
            // with the shot's target tile; kind 3 deals nothing here.
            if (hit.kind == 4 && hit.target != null) {
                hit.target.hit(damage, range);
            } else if (hit.kind == 5) {
                flow.hitHero(damage, target);
            }
        }
        // Stops 0.01 short of the hit point along the path, so the stop point stays on the near
        // side.
        safeX = hit.hitX - 0.01f * dirX;
        safeY = hit.hitY - 0.01f * dirY;
        return true;
    }

    // Marches the segment across the grid columns, then across the rows, and returns the nearer hit.
    // Cell bits: 64 holds a tile, 32 the hero, 32768 or 8 something the ray passes, any other solid.
    private Hit traceRay(float sx, float sy, float ex, float ey) {
        int startX = (int) sx;
        int startY = (int) sy;
        int columnMax = map.width - 1;
        int rowMax = map.height - 1;
        // A start cell outside the map returns noHit without marching.
        if (!(startX < 0 || startX > columnMax || startY < 0 || startY > rowMax)) {
            int endX = (int) ex;
            int endY = (int) ey;
            int[][] obstacles = map.cells;
            Tile[][] tiles = grid.tiles;
            Tile[][] fallbackTiles = grid.fallbackTiles;
            int[][] marks = grid.hitMarks;
            int traceId = grid.traceId;
            // Both results are reset on every call; a march that is skipped or finds nothing
            // leaves kind 0.
            this.hitH.kind = 0;
            this.hitV.kind = 0;
            if (startX != endX) {
                float marchX;
                int di;
                if (endX > startX) {
                    // marchX is the x distance to the first column edge crossed, and marchY is the
                    // change in y per column, so yAtStart is the y where the segment enters column
                    // ix. A start at x 2.3 moving right gives marchX 0.7.
                    marchX = 1.0f - (sx - startX);
                    di = 1;
                } else {
                    marchX = sx - startX;
                    di = -1;
                }
                float span = ex >= sx ? ex - sx : sx - ex;
                float marchY = (ey - sy) / span;
                float yAtStart = (marchX * marchY) + sy;
                int ix = startX + di;
                // stopX is one column past endX, so the last column visited is endX itself.
                int stopX = endX + di;
                while (true) {
                    // Leaving the map sets kind 1 and ends this march.
                    if (ix < 0 || ix > columnMax || yAtStart < 0.0f || yAtStart > rowMax) {
                        this.hitH.kind = 1;
                        break;
                    }
                    int iy = (int) yAtStart;
                    int tile = obstacles[iy][ix];
                    // Mask 32889 covers bits 32768, 64, 32, 16, 8 and 1; a cell with none of them
                    // is crossed freely.
                    if ((tile & 32889) != 0) {
                        // The hit point is where the ray enters the column: its left edge when
                        // moving right, just inside its right edge when moving left.
                        this.hitH.x = di > 0 ? ix : ix + 0.9999f;
                        this.hitH.y = yAtStart;
                        if ((tile & 64) != 0) {
                            Tile occupant = tiles[iy][ix];
                            // A tile missing from grid.tiles is looked up in fallbackTiles. If no
                            // tile passes within 0.2 of the ray, the cell is crossed and the march
                            // goes on.
                            if (occupant == null) occupant = fallbackTiles[iy][ix];
                            if (occupant != null && passesNear(this.hitH.x, this.hitH.y, occupant.x, occupant.y)) {
                                this.hitH.target = occupant;
                                this.hitH.kind = 4;
                                this.hitH.hitX = occupant.x;
                                this.hitH.hitY = occupant.y;
                                break;
                            }
                        } else if ((tile & 32) != 0) {
                            // The hero counts only when the ray passes within 0.2 of map.heroX and
                            // map.heroY; otherwise the cell is crossed.
                            if (passesNear(this.hitH.x, this.hitH.y, map.heroX, map.heroY)) {
                                this.hitH.kind = 5;
                                this.hitH.hitX = map.heroX;
                                this.hitH.hitY = map.heroY;
                                break;
                            }
                        } else if ((32768 & tile) != 0 || (tile & 8) != 0) {
                            float cellCenterX = ix + 0.5f;
                            float cellCenterY = iy + 0.5f;
                            if (passesNear(this.hitH.x, this.hitH.y, cellCenterX, cellCenterY)) {
                                // Weapons that explode on a hit stop here as kind 3. Others pass
                                // through, breaking a 32768 cell once per traceId, with a spark
                                // only when the shot has no target.
                                if (weapon.explodesOnHit) {
                                    this.hitH.kind = 3;
                                    this.hitH.hitX = cellCenterX;
                                    this.hitH.hitY = cellCenterY;
                                    break;
                                } else if ((32768 & tile) != 0 && marks[iy][ix] != traceId) {
                                    marks[iy][ix] = traceId;
                                    Blasts.breakCell(map, ix, iy, power);
                                    if (target == null) {
                                        Spark.spawn(owner.random, renderer, cellCenterX, cellCenterY, 0.25f);
                                    }
                                }
                            }
                        } else {
                            // Bits 16 or 1 alone, with none of the bits above, make a solid cell.
                            this.hitH.kind = 2;
                            break;
                        }
                    }
                    // Moves one column on and stops after endX.
                    yAtStart += marchY;
                    ix += di;
                    if (ix == stopX) break;
                }
            }
            // The row march mirrors the column march with x and y swapped, filling hitV.
            if (startY != endY) {
                int di2;
                float marchY2;
                float span2;
                if (endY > startY) {
                    marchY2 = 1.0f - (sy - startY);
                    di2 = 1;
                } else {
                    marchY2 = sy - startY;
                    di2 = -1;
                }
                if (ey >= sy) {
                    span2 = ey - sy;
                } else {
                    span2 = sy - ey;
                }
                // slope is the change in x per row, found by dividing the x change by the y span.
                float slope = (ex - sx) / span2;
                float xAtStartV = (marchY2 * slope) + sx;
                int iyv = startY + di2;
                int stopY = endY + di2;
                while (true) {
                    if (iyv < 0 || iyv > rowMax || xAtStartV < 0.0f || xAtStartV > columnMax) {
                        this.hitV.kind = 1;
                        break;
                    }
                    int ix2 = (int) xAtStartV;
                    int tile2 = obstacles[iyv][ix2];
                    if ((tile2 & 32889) != 0) {
                        this.hitV.x = xAtStartV;
                        // The hit point is where the ray enters the row: its top edge when moving
                        // down, just inside its bottom edge when moving up.
                        this.hitV.y = di2 > 0 ? iyv : iyv + 0.9999f;
                        if ((tile2 & 64) != 0) {
                            Tile occupant2 = tiles[iyv][ix2];
                            if (occupant2 == null) occupant2 = fallbackTiles[iyv][ix2];
                            if (occupant2 != null && passesNear(this.hitV.x, this.hitV.y, occupant2.x, occupant2.y)) {
                                this.hitV.target = occupant2;
                                this.hitV.kind = 4;
                                this.hitV.hitX = occupant2.x;
                                this.hitV.hitY = occupant2.y;
                                break;
                            }
                        } else if ((tile2 & 32) != 0) {
                            if (passesNear(this.hitV.x, this.hitV.y, map.heroX, map.heroY)) {
                                this.hitV.kind = 5;
                                this.hitV.hitX = map.heroX;
                                this.hitV.hitY = map.heroY;
                                break;
                            }
                        } else if ((32768 & tile2) != 0 || (tile2 & 8) != 0) {
                            float cellCenterX2 = ix2 + 0.5f;
                            float cellCenterY2 = iyv + 0.5f;
                            if (passesNear(this.hitV.x, this.hitV.y, cellCenterX2, cellCenterY2)) {
                                if (weapon.explodesOnHit) {
                                    this.hitV.kind = 3;
                                    this.hitV.hitX = cellCenterX2;
                                    this.hitV.hitY = cellCenterY2;
                                    break;
                                } else if ((32768 & tile2) != 0) {
                                    if (marks[iyv][ix2] != traceId) {
                                        marks[iyv][ix2] = traceId;
                                        Blasts.breakCell(map, ix2, iyv, power);
                                        if (target == null) {
                                            Spark.spawn(owner.random, renderer, cellCenterX2, cellCenterY2, 0.25f);
                                        }
                                    }
                                }
                            }
                        } else {
                            this.hitV.kind = 2;
                            break;
                        }
                    }
                    xAtStartV += slope;
                    iyv += di2;
                    if (iyv == stopY) break;
                }
            }
            // Returns noHit only when both marches ran and both left the map.
            if (this.hitH.kind == 1 && this.hitV.kind == 1) {
                return this.noHit;
            }
            // Any kind 2 or above is a hit. If only one march hit, its result is returned; if both
            // did, the one whose entry point lies nearer the start wins, and a tie goes to hitV.
            // When showTraces is on, each returned hit also spawns a Puff from the start to the
            // hit point.
            if (this.hitH.kind >= 2 || this.hitV.kind >= 2) {
                if (this.hitH.kind > 1 && this.hitV.kind < 2) {
                    if (renderer.showTraces) {
                        Puff.spawn(renderer, sx, sy, this.hitH.x, this.hitH.y, this.hitH.kind);
                    }
                    return this.hitH;
                } else if (this.hitV.kind > 1 && this.hitH.kind < 2) {
                    if (renderer.showTraces) {
                        Puff.spawn(renderer, sx, sy, this.hitV.x, this.hitV.y, this.hitV.kind);
                    }
                    return this.hitV;
                } else {
                    float dHx = this.hitH.x - sx;
                    float dHy = this.hitH.y - sy;
                    float dVx = this.hitV.x - sx;
                    float dVy = this.hitV.y - sy;
                    if ((dHx * dHx) + (dHy * dHy) < (dVx * dVx) + (dVy * dVy)) {
                        if (renderer.showTraces) {
                            Puff.spawn(renderer, sx, sy, this.hitH.x, this.hitH.y, this.hitH.kind);
                        }
                        return this.hitH;
                    }
                    if (renderer.showTraces) {
                        Puff.spawn(renderer, sx, sy, this.hitV.x, this.hitV.y, this.hitV.kind);
                    }
                    return this.hitV;
                }
            } else {
                // Nothing was hit, including when one march left the map while the other found
                // nothing; advance treats null as a clear path.
                if (renderer.showTraces) {
                    Puff.spawn(renderer, sx, sy, ex, ey, 0);
                }
                return null;
            }
        }
        return this.noHit;
    }
}
