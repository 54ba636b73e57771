/*
 * Declares one operation that turns a LoadRequest into a response of type T.
 */
package image.loader;

public interface Loader<T extends LoadResponse> {
    T load(LoadRequest req);
}
