package app.http;

/**
 * The error that a {@link ResponseException} carries.
 */
public class ResponseError {
}
