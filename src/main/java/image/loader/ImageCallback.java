/*
 * Receives either a Provider of the result, or an error code, a message and an optional Throwable.
 */
package image.loader;

import androidx.annotation.Nullable;

public interface ImageCallback<T> {
    void onSuccess(Provider<T> provider);

    void onFailure(int errorCode, String errorMsg, @Nullable Throwable error);
}
