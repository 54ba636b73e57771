package wire.protocol;

/**
 * A field's label in a message schema: optional, required or repeated.
 */
public enum FieldType {
    /**
     * ByteLoader treats ga as repeated and the other two alike.
     */
    fZ, fY, ga
}
