/*
 * Marker type with no members, returned as a LoadResponse's extra payload.
 */
package image.loader;

public interface ResponseExtra {
}
