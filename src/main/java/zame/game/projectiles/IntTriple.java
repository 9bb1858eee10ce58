/*
 * Stores three ints and saves or restores them under keys 1, 2 and 3; readFrom must read each
 * field under the key writeTo gave it.
 */
package zame.game.projectiles;

import java.io.IOException;
import zame.game.engine.state.DataReader;
import zame.game.engine.state.DataWriter;
import zame.game.engine.state.Persistable;

public class IntTriple implements Persistable {
    public int first;
    public int second;
    public int third;

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeInt(1, first);
        out.writeInt(2, second);
        out.writeInt(3, third);
    }

    @Override
    public void readFrom(DataReader in) {
        first = in.readInt(1);
        second = in.readInt(2);
        third = in.readInt(3);
    }
}
