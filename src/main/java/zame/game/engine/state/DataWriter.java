package zame.game.engine.state;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes keyed values to a stream as pairs of ints: the key, then the value's bits.
 */
public class DataWriter {
    private final DataOutputStream out;

    public DataWriter(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void writeInt(int key, int value) throws IOException {
        out.writeInt(key);
        out.writeInt(value);
    }

    public void writeFloat(int key, float value) throws IOException {
        writeInt(key, Float.floatToIntBits(value));
    }

    public void writeBoolean(int key, boolean value) throws IOException {
        writeInt(key, value ? 1 : 0);
    }
}
