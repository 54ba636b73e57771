package wire.protocol;

/**
 * How a value of a schema type is laid out on the wire. A name that is no scalar type
 * names a message type ({@link #gi}).
 */
public enum WireType {
    gd("int32"), ge("int64"), gf("bool"), gg("double"), gh("string"), gi("message"), gj("float");

    private final String typeName;

    WireType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * A null or unknown name returns gi, so a misspelt scalar type is handled as a nested message.
     */
    public static WireType forName(String name) {
        for (WireType type : values()) {
            if (type.typeName.equals(name)) {
                return type;
            }
        }
        return gi;
    }
}
