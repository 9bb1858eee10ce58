package zame.game.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import zame.game.R;
import zame.game.core.level.Actor;
import zame.game.core.world.Grid;
import zame.game.projectiles.Mover;
import zame.game.projectiles.Tile;

/**
 * The course of play: what the controls ask for, the hero's health and progress, the weapons, and
 * the level loaded from its file.
 */
public class GameFlow {
    private static final int HEALTH = 100;
    private static final int POWER = 20;
    /**
     * Blast radius of the hero's rocket, in cells.
     */
    private static final int RANGE = 2;
    /**
     * Cells moved per tick for each unit of the hero's speed.
     */
    private static final float SPEED_STEP = 0.005F;

    public boolean primary;
    public boolean secondary;
    public boolean extra;
    public boolean fireHeld;
    public int inputFlags;
    /**
     * The layer the controls match: 1 play, 4 game over.
     */
    public int mode = 1;
    public int lockState;
    public int health;
    public int kills;
    public int broken;
    public int monsters;
    /**
     * All monsters are dead and the score panel shows.
     */
    public boolean cleared;

    /**
     * Weapon slots offered by the choice row, -1 hidden; selected and claimed index them.
     */
    public final int[] options = new int[3];
    public final boolean[] claimed = new boolean[3];
    public int selected;
    private final boolean[] locked = new boolean[3];

    private final GameScene scene;
    private long startTime;

    GameFlow(GameScene scene) {
        this.scene = scene;
    }

    public boolean isLocked(int slot) {
        return locked[slot];
    }

    /**
     * 1: the level restarts from its file. 3: play goes on with health refilled, and a cleared
     * level loads afresh.
     */
    public void goTo(int step) {
        if (step == 1 || cleared) {
            load();
        }

        health = HEALTH;
        mode = 1;
        lockState = 0;
        primary = secondary = extra = fireHeld = false;
        scene.inputHandler.reset();
    }

    /**
     * Moves the hero by (dx, dy) * amount unless the cell there holds anything but the hero.
     */
    public void move(float dx, float dy, float amount) {
        Actor hero = scene.actor;
        float x = hero.heroX + dx * amount;
        float y = hero.heroY + dy * amount;
        int[][] cells = hero.cells;

        if (x < 0F || y < 0F || x >= hero.width || y >= hero.height || (cells[(int) y][(int) x] & ~32) != 0) {
            return;
        }

        cells[(int) hero.heroY][(int) hero.heroX] &= ~32;
        cells[(int) y][(int) x] |= 32;
        hero.heroX = x;
        hero.heroY = y;
    }

    public void hitHero(int damage, Tile attacker) {
        health -= damage;

        if (health <= 0 && mode == 1) {
            mode = 4;
            scene.extraEnabled = scene.touchState.pendingContinue;
            scene.inputHandler.reset();
        }
    }

    void update() {
        Actor hero = scene.actor;

        for (int i = 0; i < claimed.length; i++) {
            if (claimed[i]) {
                selected = i;
            }
        }

        // A fire press is taken once.
        boolean fire = primary || fireHeld;
        primary = fireHeld = false;

        if (cleared) {
            if (fire) {
                lockState = 1;
            }

            scene.scorePanel.update();
            return;
        }

        if (hero.speed != 0F && (hero.lockFlags & 1) == 0) {
            move(scene.cosA, -scene.sinA, hero.speed * SPEED_STEP);
        }

        // Shots still in flight go on; finished ones go back to the pool.
        for (int i = 0; i < hero.pool.items.size(); ) {
            Mover mover = hero.pool.items.get(i);
            mover.advance();

            if (mover.state == 2) {
                hero.pool.release(mover);
            } else {
                i++;
            }
        }

        if (fire && options[selected] >= 0) {
            Mover.tryMove(hero, hero.heroX, hero.heroY, (float) Math.toRadians(hero.rotation), null, options[selected], POWER, RANGE);
        }

        for (Tile[] row : scene.grid.tiles) {
            for (Tile tile : row) {
                if (tile != null) {
                    tile.tick();
                }
            }
        }

        if (kills >= monsters) {
            cleared = true;
            scene.scorePanel.setTargets(kills, broken, (int) ((scene.frameTime - startTime) / 1000L));
        }
    }

    /**
     * The level file: a header line (capFlags, lockFlags, touchBits, pressBits, three weapon
     * options, then the locked weapon slots), then one row of cells a line: '#' wall, 'B' breakable,
     * '=' a cell that shots pass, 'M' a monster, '@' the hero's start, anything else empty.
     */
    private void load() {
        Actor hero = scene.actor;
        Grid grid = scene.grid;
        List<String> rows = new ArrayList<>();

        try (Scanner in = new Scanner(scene.resources.openRawResource(R.raw.level))) {
            String[] header = in.nextLine().trim().split("\\s+");
            hero.capFlags = Integer.parseInt(header[0]);
            hero.lockFlags = Integer.parseInt(header[1]);
            scene.touchState.touchBits = Integer.parseInt(header[2]);
            scene.touchState.pressBits = Integer.parseInt(header[3]);
            Arrays.fill(locked, false);

            for (int i = 0; i < options.length; i++) {
                options[i] = Integer.parseInt(header[4 + i]);
            }

            for (int i = 7; i < header.length; i++) {
                locked[Integer.parseInt(header[i])] = true;
            }

            while (in.hasNextLine()) {
                String row = in.nextLine();

                if (!row.isEmpty()) {
                    rows.add(row);
                }
            }
        }

        hero.height = rows.size();
        hero.width = rows.get(0).length();
        hero.cells = new int[hero.height][hero.width];
        grid.tiles = new Tile[hero.height][hero.width];
        grid.fallbackTiles = new Tile[hero.height][hero.width];
        grid.hitMarks = new int[hero.height][hero.width];
        monsters = 0;

        for (int y = 0; y < hero.height; y++) {
            for (int x = 0; x < hero.width; x++) {
                switch (rows.get(y).charAt(x)) {
                    case '#':
                        hero.cells[y][x] = 1;
                        break;
                    case 'B':
                        hero.cells[y][x] = 32768;
                        break;
                    case '=':
                        hero.cells[y][x] = 8;
                        break;
                    case 'M':
                        hero.cells[y][x] = 64;
                        grid.tiles[y][x] = new Tile(0, x, y);
                        monsters++;
                        break;
                    case '@':
                        hero.cells[y][x] = 32;
                        hero.heroX = x + 0.5F;
                        hero.heroY = y + 0.5F;
                        break;
                }
            }
        }

        // Shots of the last attempt do not fly on into this one.
        while (!hero.pool.items.isEmpty()) {
            hero.pool.release(hero.pool.items.get(0));
        }

        hero.setRotation(0F);
        hero.setSpeed(0F);
        scene.turn();
        kills = 0;
        broken = 0;
        selected = 0;
        cleared = false;
        startTime = scene.frameTime;
        scene.touchState.pendingContinue = true;
        scene.touchState.analyticsTag = scene.resources.getResourceEntryName(R.raw.level);
    }
}
