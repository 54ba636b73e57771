/*
 * Carries a load's result with a status code, a message, a header map and a ResponseExtra.
 */
package image.loader;

import java.util.Map;

public interface LoadResponse<T> {
    int getCode();

    T getResult();

    String getMessage();

    Map<String, String> getHeaders();

    ResponseExtra getExtra();
}
