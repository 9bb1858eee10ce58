package zame.game.projectiles;

/**
 * What fired a Bullet.
 */
public interface Shooter {
}
