/*
 * Narrows the generic key-value cache to String keys and byte-array values.
 */
package image.loader;

public interface DiskByteCache extends KeyValueCache<String, byte[]> {
}
