/*
 * Names the one charset the wire code encodes strings with, UTF-8.
 */
package wire.protocol;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Charsets {

    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
