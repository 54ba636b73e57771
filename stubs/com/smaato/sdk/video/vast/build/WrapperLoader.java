// Stand-in for the video ad SDK's wrapper loader: holds the error mapper that WrapperLoader$1 reports through.
package com.smaato.sdk.video.vast.build;

import com.smaato.sdk.core.network.NetworkClient;

public class WrapperLoader {

    public interface ErrorMapper {

        Exception map(NetworkClient.Error error, String message);
    }

    final ErrorMapper errorMapper;

    public WrapperLoader(ErrorMapper errorMapper) {
        this.errorMapper = errorMapper;
    }
}
