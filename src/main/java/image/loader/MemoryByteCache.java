/*
 * A second String-to-byte-array specialization of the key-value cache, separate from
 * DiskByteCache.
 */
package image.loader;

public interface MemoryByteCache extends KeyValueCache<String, byte[]> {
}
