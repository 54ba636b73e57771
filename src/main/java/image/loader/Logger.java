/*
 * Accepts a message string through a single logging method.
 */
package image.loader;

public interface Logger {
    void log(String msg);
}
