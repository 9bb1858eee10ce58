package zame.game.engine.state;

import java.io.IOException;

/**
 * Writes its fields under keys and reads them back under the same keys.
 */
public interface Persistable {
    void writeTo(DataWriter out) throws IOException;

    void readFrom(DataReader in);
}
