/*
 * Defers access to a value of type T behind a single get call.
 */
package image.loader;

public interface Provider<T> {
    T get();
}
