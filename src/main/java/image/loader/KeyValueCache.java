/*
 * Generic cache contract: get looks up a value by key, and put stores one and returns a boolean.
 */
package image.loader;

public interface KeyValueCache<K, V> {
    V get(K key);

    boolean put(K key, V value);
}
