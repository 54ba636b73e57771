/*
 * Carries a ResponseError as an IOException whose message is a decoded prefix plus the error's
 * string form.
 */
package app.http;

import java.io.IOException;

import util.StringDecoder;

public final class ResponseException extends IOException {
        public final ResponseError error;

        public ResponseException(ResponseError error) {
            super(StringDecoder.c(new byte[]{}, "") + error);
            this.error = error;
        }
    }
