package net;

/**
 * A server response carrying a body of type {@code T}.
 */
public class BaseResponse<T> {

    /**
     * The body; null until something sets it.
     */
    public T data;

}
