// Stand-in for the video ad SDK's consumer.
package com.smaato.sdk.video.fi;

public interface NonNullConsumer<T> {

    void accept(T value);
}
