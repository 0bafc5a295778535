package decoding;

/**
 * Position of a decoding loop over a run of characters.
 */
public final class CharCursor {
    /**
     * Both fields start at zero until a decoding loop assigns them.
     */
    public int length;
    public int index;
}
