// Stand-in for an obfuscated HTTP library's nullable-marker annotation.
package gv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface h_2 {
}
