package decoding;

import java.util.HashMap;
import java.util.Map;

/**
 * Methods looked up by the string decoders, keyed by id.
 */
public final class ClassCache {
    /**
     * A plain HashMap without locking, so callers on several threads need their own
     * synchronization.
     */
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    /**
     * The classes that the decoders call are named by hidden strings, which this project does not decode.
     */
    public static Object loadClass(int offset, int length, char key) {
        // Always throws, so every caller of loadClass fails here.
        throw new UnsupportedOperationException("hidden class names are not decoded");
    }
}
