package decoding;

/**
 * Position of a decoding loop, with the key it decodes under.
 */
public final class KeyCursor {
    /**
     * Both fields start at zero until a decoding loop assigns them.
     */
    public int key;
    public int index;
}
