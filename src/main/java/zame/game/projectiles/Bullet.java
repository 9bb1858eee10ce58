/*
 * Holds a pooled projectile's position, velocity, age, lifetime and alive flag, and saves or
 * restores them under numbered keys 1 to 7. writeTo and readFrom must use the same key for each
 * field, so a change to one needs the same change to the other. source is neither written nor
 * read.
 */
package zame.game.projectiles;

import java.io.IOException;
import zame.game.engine.state.DataReader;
import zame.game.engine.state.DataWriter;
import zame.game.engine.state.Persistable;
import zame.game.engine.state.PoolItem;

public class Bullet extends PoolItem<Bullet> implements Persistable {
    public boolean alive;
    public int age;
    public int lifetime;
    public float velocityX;
    public float velocityY;
    public float x;
    public float y;
    public Shooter source;

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeFloat(1, x);
        out.writeFloat(2, y);
        out.writeFloat(3, velocityX);
        out.writeFloat(4, velocityY);
        out.writeBoolean(5, alive);
        out.writeInt(6, age);
        out.writeInt(7, lifetime);
    }

    @Override
    public void readFrom(DataReader in) {
        x = in.readFloat(1);
        y = in.readFloat(2);
        velocityX = in.readFloat(3);
        velocityY = in.readFloat(4);
        alive = in.readBoolean(5);
        age = in.readInt(6);
        lifetime = in.readInt(7);
    }
}
