/*
 * Lists the result kinds AUTO, BITMAP and RAW that setResultType accepts.
 */
package image.loader;

public enum ResultType {
    AUTO,
    BITMAP,
    RAW
}
