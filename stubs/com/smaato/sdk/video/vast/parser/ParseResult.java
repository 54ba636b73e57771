// Stand-in for the video ad SDK's parse result: a value, or a named error.
package com.smaato.sdk.video.vast.parser;

public final class ParseResult<T> {

    public final T value;
    public final String errorName;
    public final Exception error;

    private ParseResult(T value, String errorName, Exception error) {
        this.value = value;
        this.errorName = errorName;
        this.error = error;
    }

    public static <T> ParseResult<T> error(String name, Exception error) {
        return new ParseResult<>(null, name, error);
    }
}
