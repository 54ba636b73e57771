/*
 * Lists two executor kinds, IO and MAIN, as plain constants with no behavior.
 */
package image.loader;

public enum ExecutorType {
    IO,
    MAIN
}
