package cache;

import androidx.collection.LruCache;

/**
 * Least recently used cache that holds at most the given number of entries.
 */
public class BoundedCache<K, V> extends LruCache<K, V> {
    public BoundedCache(int maxSize) {
        super(maxSize);
    }
}
