// Stand-in for the video ad SDK's network client: only its error type is used here.
package com.smaato.sdk.core.network;

public interface NetworkClient {

    class Error {
    }
}
