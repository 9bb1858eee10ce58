package zame.game.engine.state;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads what a DataWriter wrote, to the end of the stream, and hands it out by key. A key never
 * written reads 0 or false.
 */
public class DataReader {
    private final Map<Integer, Integer> values = new HashMap<>();

    public DataReader(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);

        try {
            while (true) {
                int key = data.readInt();
                values.put(key, data.readInt());
            }
        } catch (EOFException end) {
            // All read.
        }
    }

    public int readInt(int key) {
        return values.getOrDefault(key, 0);
    }

    public float readFloat(int key) {
        return Float.intBitsToFloat(readInt(key));
    }

    public boolean readBoolean(int key) {
        return readInt(key) != 0;
    }
}
